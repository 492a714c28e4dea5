/*
 * Shows the saved picture passed in the "uri" extra and offers share, save and home buttons, with
 * interstitial ads around them. On the first visit the "first" preference is cleared. On later
 * visits a rating dialog appears until the RATED preference is set; after that, ads() runs on each
 * visit instead. Share sends the picture and a store link through a chooser, save only shows an ad
 * and a toast, and home starts MainActivity and finishes.
 */
package us.telletia.janusz2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.base.Appnext;
import com.appnext.core.callbacks.OnAdClosed;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class ResultActivity extends Activity {
	private Context c = this;
	private ImageView photo,save,share,home;
	private Uri myUri;
	/**
	 * Preference key set when the user accepts the rating dialog; the same preferences file also
	 * holds "first" and "ads".
	 */
	String RATED = "A";
	SharedPreferences prefs; 
    private InterstitialAd mInterstitialAd;
    private Interstitial interstitial_Ad; // appnext
    /**
     * Shows the first loaded interstitial of AdMob, Unity Ads and Appnext, only past a fixed
     * epoch-millisecond cutoff and while "ads" is true.
     */
    private void ads() {
        if (System.currentTimeMillis() > 1546970400000L) {
            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("ads",true)) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    if (UnityAds.isReady()) {
                        UnityAds.show(this);
                    } else {
                        if (interstitial_Ad.isAdLoaded()) {
                            interstitial_Ad.showAd();
                        }
                    }
                }

            }
        }
    }
    @Override
    public void onBackPressed() {
        // Before the cutoff, or with ads off, back closes this activity at once.
        if (System.currentTimeMillis() > 1546970400000L) {
            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("ads",true)) {
                // Replaces the reload listener from onCreate, so closing this ad finishes the
                // activity.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            finish();
                        }
                    });
                    mInterstitialAd.show();
                } else {
                    if (UnityAds.isReady()) {
                        UnityAds.setListener(new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {

                            }

                            @Override
                            public void onUnityAdsStart(String s) {

                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                finish();
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

                            }
                        });
                        UnityAds.show(this);
                    } else {
                        super.onBackPressed();
                    }
                }
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Initializes the three ad networks and requests the first interstitials; AdMob and
        // Appnext reload whenever one closes.
        MobileAds.initialize(this, "YOUR_RESULT_ADMOB_APP_ID");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_RESULT_ADMOB_INTERSTITIAL_UNIT_ID");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        UnityAds.initialize(ResultActivity.this, "YOUR_RESULT_UNITY_GAME_ID", null);
        Appnext.init(this);
        interstitial_Ad = new Interstitial(this, "YOUR_RESULT_APPNEXT_PLACEMENT_ID");
        interstitial_Ad.loadAd();
        interstitial_Ad.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                interstitial_Ad.loadAd();
            }
        });
		prefs = getSharedPreferences(getPackageName(),Context.MODE_PRIVATE);
		// getBoolean defaults to true, so the first visit takes this branch and stores false; no
		// dialog or ad appears then.
		if(prefs.getBoolean("first", true)){
			prefs.edit().putBoolean("first", false).commit();
		}else if(!prefs.getBoolean(RATED, false)){
			// setCancelable(false) makes the dialog close only through its buttons. The negative
			// button shows an ad and leaves RATED unset, so the dialog comes back on the next
			// visit.
			new AlertDialog.Builder(c).setTitle("Ocena").setCancelable(false).setMessage("Mati we no oce\u0144 t\u0105 appke na Gugle Pleju!").setNegativeButton("Neee", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface di, int i) {
					ads();
				}
			}).setPositiveButton("Okej", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface di, int i) {
					// If no app handles the market: URI, startActivity throws and an ad is shown
					// instead; RATED is set either way.
					try{
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setData(Uri.parse("market://details?id="+c.getPackageName()));
						c.startActivity(intent);
					}catch(Exception e){
						ads();
					}
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean(RATED, true);
					editor.commit();
				}
			}).show();
		}else{
			ads();
		}
		// requestWindowFeature must still precede setContentView; the dialog above uses its own
		// window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.e);
		photo = findViewById(R.id.a);
		// Requires a "uri" string extra; without extras, getExtras() returns null and this line
		// throws.
		myUri = Uri.parse(getIntent().getExtras().getString("uri"));
		Picasso.with(this).load(myUri).fit().centerInside().into(photo);
		share = this.findViewById(R.id.qq);
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// Sends the picture as EXTRA_STREAM and the app's store link as text; if
					// starting the chooser throws, an ad is shown instead.
					String shareBody = "http://play.google.com/store/apps/details?id="+getPackageName();
			        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			        sharingIntent.setType("image/jpg");
			        sharingIntent.putExtra(Intent.EXTRA_STREAM, myUri);
			        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name)+" ");
			        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			        startActivity(Intent.createChooser(sharingIntent, "Mati czym to wyslac?"));
			    }catch(Exception e){
					ads();
			    }
			}
		});
		save = this.findViewById(R.id.rr);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picture is already on disk before this screen opens, so this button only
				// shows an ad and a toast.
				ads();
				Toast.makeText(c, "Zapisane!", Toast.LENGTH_LONG).show();
			}
		});
		home = this.findViewById(R.id.f);
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens MainActivity and finishes, so back from there does not return to this
				// result.
				startActivity(new Intent(getApplicationContext(),MainActivity.class));
				finish();
			}
		});
	}
}
