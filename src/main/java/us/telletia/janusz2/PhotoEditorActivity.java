/*
 * Lets the user place a draggable sticker over a picture given by the "uri" intent extra, cycle
 * the sticker image, turn the picture in 90 degree steps and save the composite. Saving renders
 * the canvas layout to a JPEG in the Janusze folder on external storage and registers it with the
 * media store. It then starts ResultActivity with the file URI and finishes. The images array
 * defined here also drives sticker cycling in MainCameraActivity. Interstitial ads are prepared in
 * onCreate and may be shown before back closes the screen.
 */
package us.telletia.janusz2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PhotoEditorActivity extends Activity {
    /**
     * Sticker drawables in cycle order; being public and static, the array is also read by
     * MainCameraActivity, and index 0 matches the sticker set in onCreate.
     */
    public final static int[] images = {
        R.drawable.janusz1,
        R.drawable.janusz2,
        R.drawable.janusz3,
        R.drawable.janusz4,
        R.drawable.janusz5,
        R.drawable.janusz6,
        R.drawable.janusz7,
        R.drawable.janusz8,
    };
    private RelativeLayout canvas;
    private ImageView save;
    private ImageView rotateImage;
    private StickerView iv_sticker;
    private ImageView photo;
    private ImageView change;
    /**
     * The source picture; each rotation reloads from it, so turns never stack on an already
     * rotated copy.
     */
    private Uri myUri;
    private Context c = this;
    private int currentImage = 0;
    /**
     * Picture rotation in degrees, always one of 0, 90, 180 or 270.
     */
    private int currentRotation = 0;
    private InterstitialAd mInterstitialAd;
    private Interstitial interstitial_Ad; // appnext
    /**
     * Tries AdMob, Unity Ads and Appnext in that order and shows the first loaded one. It does so
     * only past a fixed epoch-millisecond cutoff and while the "ads" preference, default true, is
     * set.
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
        // Before the cutoff, or with ads off, back closes this activity at once; otherwise a ready
        // ad is shown first and closing it finishes the activity.
        if (System.currentTimeMillis() > 1546970400000L) {
            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("ads",true)) {
                // This listener replaces the reload-on-close one from onCreate, so closing this ad
                // finishes the activity instead of requesting another.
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
                    // Appnext is not tried on back; the Unity listener finishes on any finish
                    // state and ignores the other callbacks.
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
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // AdMob, and Appnext below, request a new interstitial whenever one closes, keeping one
        // ready for later calls.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        UnityAds.initialize(PhotoEditorActivity.this, "YOUR_UNITY_GAME_ID", null);
        Appnext.init(this);
        interstitial_Ad = new Interstitial(this, "YOUR_APPNEXT_PLACEMENT_ID");
        interstitial_Ad.loadAd();
        interstitial_Ad.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                interstitial_Ad.loadAd();
            }
        });
        // requestWindowFeature must come before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.c);
        canvas = findViewById(R.id.xxx);
        //init sticker
        iv_sticker = new StickerView(getApplicationContext());
        iv_sticker.setImageResource(R.drawable.janusz1);

        // Starts the sticker 300 px from the canvas's left and top; as a child of canvas, it is
        // part of every screenshot.
        iv_sticker.setX(300);
        iv_sticker.setY(300);

        canvas.addView(iv_sticker);
        photo = findViewById(R.id.ss);
        change = findViewById(R.id.dd);
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps after the last entry: index 7 advances to 8, equals images.length and
                // resets to 0.
                currentImage++;
                if (currentImage == images.length) currentImage = 0;
                iv_sticker.setImageResource(images[currentImage]);
            }
        });
        // Throws if the intent carries no extras, since getExtras() then returns null; Uri.parse
        // also throws when the string is missing.
        myUri = Uri.parse(getIntent().getExtras().getString("uri"));
        // Picasso scales the picture to fit the view while keeping its aspect ratio; fit() waits
        // until the view has been measured.
        Picasso.with(this).load(myUri).fit().centerInside().into(photo);
        save = findViewById(R.id.qqq);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Called with false before the screenshot and set back to true only if the file
                // cannot be opened.
                iv_sticker.setControlsVisibility(false);
                String yourFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Janusze";
                File file = new File(yourFilePath);
                // If the folder cannot be made, opening the stream below throws
                // FileNotFoundException and takes the error branch.
                if (!file.exists()) {
                    file.mkdirs();
                }
                // Millisecond timestamp name: a value of 123 gives Janusz123.jpg, and two saves in
                // one millisecond share a file.
                File imagePath = new File(yourFilePath, "Janusz" + System.currentTimeMillis() + ".jpg");
                OutputStream fos = null;
                try {
                    fos = new FileOutputStream(imagePath);
                } catch (FileNotFoundException e) {
                    // Unlike the camera screen, a failed open leaves the editor running with the
                    // controls restored and only a toast shown.
                    iv_sticker.setControlsVisibility(true);
                    Toast.makeText(c, "Nie zapisane!", Toast.LENGTH_LONG).show();
                    return;
                }
                screenShot(canvas).compress(Bitmap.CompressFormat.JPEG, 85, fos);
                // Flush and close errors are caught, so media store registration still runs on
                // whatever was written.
                try {
                    fos.flush();
                } catch (IOException e) {
                }
                try {
                    fos.close();
                } catch (IOException e) {
                }
                // A FileNotFoundException from the media store insert is caught, so the scan
                // broadcast and navigation still happen.
                try {
                    MediaStore.Images.Media.insertImage(getContentResolver(), imagePath.getAbsolutePath(), imagePath.getName(), imagePath.getName());
                } catch (FileNotFoundException e) {
                }
                Uri uri = Uri.fromFile(imagePath);
                Intent mScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                sendBroadcast(mScanIntent);
                // Passes the saved file's URI to ResultActivity as a string extra, then finishes,
                // so back from the result does not return here.
                Intent i = new Intent(getApplicationContext(), ResultActivity.class);
                i.putExtra("uri", Uri.fromFile(imagePath).toString());
                startActivity(i);
                finish();
            }
        });
        rotateImage = findViewById(R.id.aa);
        rotateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press adds 90 degrees: 270 becomes 360 and resets to 0, and Picasso redraws
                // the original picture at the new angle.
                currentRotation+=90;
                if (currentRotation == 360) currentRotation=0;
                Picasso.with(c).load(myUri).fit().rotate(currentRotation).centerInside().into(photo);
            }
        });
    }
    /**
     * Draws the view at its current size into an ARGB_8888 bitmap, as the camera screen does; a
     * width or height of 0 makes createBitmap throw.
     */
    public Bitmap screenShot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
