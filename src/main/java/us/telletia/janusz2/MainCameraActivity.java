/*
 * Runs the camera screen: a live preview with a draggable sticker on top, a button that cycles the
 * sticker image, and a capture button that saves a composited JPEG and hands it to ResultActivity.
 * Capture calls preview.takeAPicture(), then a Handler checks the static pictureUri once a second.
 * When pictureUri turns non-null, the preview is hidden and the picture shown. makePhoto then
 * renders the canvas layout to a bitmap, writes it to the Janusze folder on external storage,
 * registers it with the media store and starts ResultActivity with the file URI. Interstitials
 * from AdMob, Unity Ads and Appnext are loaded in onCreate and may be shown before back closes the
 * screen.
 */
package us.telletia.janusz2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MainCameraActivity extends Activity {

    /**
     * The capture poll reads this as the signal that a picture is ready; this class only reads it,
     * and being static it is shared by every instance of the activity.
     */
    public static Uri pictureUri = null;
    private Context c = this;
    private CameraPreview preview;
    private ImageView photo;
    /**
     * The layout that screenShot turns into the saved JPEG; the sticker is added to it in
     * onCreate, so the sticker is part of the output.
     */
    private RelativeLayout canvas;
    private ImageView capture;
    private StickerView iv_sticker;
    private ImageView change;
    /**
     * Index into PhotoEditorActivity.images of the sticker shown; 0 matches the janusz1 drawable
     * set in onCreate.
     */
    private int currentImage = 0;
    /**
     * Guards makePhoto() so it runs at most once per activity instance, even when several capture
     * presses each started a polling runnable.
     */
    private boolean clicked = false;
    /**
     * Set on each capture press and dismissed by makePhoto, both when saving succeeds and when it
     * fails.
     */
    private ProgressDialog progress;
    private InterstitialAd mInterstitialAd;
    private Interstitial interstitial_Ad; // appnext

    /**
     * Shows at most one interstitial, trying AdMob, then Unity Ads, then Appnext, and only past a
     * fixed epoch-millisecond cutoff while the "ads" preference (default true) is set; with none
     * loaded, nothing is shown.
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
                // This listener replaces the reload-on-close listener from onCreate, so closing
                // this ad finishes the activity instead of requesting another.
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
                    // Appnext is not tried on back; with neither AdMob nor Unity ready, back
                    // proceeds at once. The Unity listener finishes on any finish state and
                    // ignores the other callbacks.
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
        // Each network is initialized and its first interstitial requested here, so ads() and
        // onBackPressed can find one loaded later.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // AdMob, and Appnext below, request a fresh interstitial each time one closes.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        UnityAds.initialize(MainCameraActivity.this, "YOUR_UNITY_GAME_ID", null);
        Appnext.init(this);
        interstitial_Ad = new Interstitial(this, "YOUR_APPNEXT_PLACEMENT_ID");
        interstitial_Ad.loadAd();
        interstitial_Ad.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                interstitial_Ad.loadAd();
            }
        });
        // requestWindowFeature must run before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.a);
        preview = findViewById(R.id.aaa);
        canvas = findViewById(R.id.bsrg);
        //init sticker
        iv_sticker = new StickerView(getApplicationContext());
        iv_sticker.setImageResource(R.drawable.janusz1);

        // Places the sticker 200 px from the canvas's left and top edges.
        iv_sticker.setX(200);
        iv_sticker.setY(200);

        canvas.addView(iv_sticker);
        photo = findViewById(R.id.ggg);
        change = findViewById(R.id.ee);
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cycles the shared images array: with 8 entries, index 7 steps to 8, equals the
                // length and wraps to 0.
                currentImage++;
                if (currentImage == PhotoEditorActivity.images.length) currentImage = 0;
                iv_sticker.setImageResource(PhotoEditorActivity.images[currentImage]);
            }
        });
        capture = findViewById(R.id.f);
        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows an indeterminate progress dialog that stays up until makePhoto dismisses
                // it.
                progress = ProgressDialog.show(c, "Loading",
                        "please wait", true);
                preview.takeAPicture();
                // Called with false before the screenshot; the editor's save path makes the same
                // call.
                iv_sticker.setControlsVisibility(false);
                final Handler handler = new Handler();
                // poll every second until the preview has delivered the captured picture
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs makePhoto only once a picture URI exists and no earlier tick has
                        // already done so.
                        if (!clicked && pictureUri != null) {
                            clicked = true;
                            preview.setVisibility(View.GONE);
                            photo.setVisibility(View.VISIBLE);
                            photo.setImageURI(pictureUri);
                            makePhoto();
                        }
                        // Keeps polling while nothing has been saved and the activity is alive.
                        // Once clicked is true, every pending runnable stops after its current
                        // tick, and finishing stops them even if no picture arrives.
                        if (!clicked && !isFinishing()) handler.postDelayed(this, 1000);
                    }
                }, 1000);
            }
            // Saves the current canvas as a JPEG and opens ResultActivity on it; the activity
            // finishes whether or not the file could be opened.
            private void makePhoto(){
                String yourFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Janusze";
                File file = new File(yourFilePath);
                // If the folder cannot be created, opening the stream below throws
                // FileNotFoundException and the error branch handles it.
                if (!file.exists()) {
                    file.mkdirs();
                }
                // Names the file from the current time in milliseconds, so a value of 123 gives
                // Janusz123.jpg. A second save in the same millisecond reuses the name and
                // truncates the first file.
                File imagePath = new File(yourFilePath, "Janusz" + System.currentTimeMillis() + ".jpg");
                OutputStream fos = null;
                try {
                    fos = new FileOutputStream(imagePath);
                } catch (FileNotFoundException e) {
                    // On failure the dialog is dismissed, a toast shown, and the activity closed
                    // without opening ResultActivity.
                    progress.dismiss();
                    Toast.makeText(c, "Nie zapisane!", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                // The JPEG is written at quality 85.
                screenShot(canvas).compress(Bitmap.CompressFormat.JPEG, 85, fos);
                // Flush and close errors are caught and ignored, so the media store steps still
                // run on the file as written.
                try {
                    fos.flush();
                } catch (IOException e) {
                }
                try {
                    fos.close();
                } catch (IOException e) {
                }
                // Registers the file with the media store; a FileNotFoundException is caught so
                // the scan broadcast and navigation still go ahead.
                try {
                    MediaStore.Images.Media.insertImage(getContentResolver(), imagePath.getAbsolutePath(), imagePath.getName(), imagePath.getName());
                } catch (FileNotFoundException e) {
                }
                Uri uri = Uri.fromFile(imagePath);
                Intent mScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                sendBroadcast(mScanIntent);
                try {
                    // Dismissal sits in its own try, so an exception from it cannot stop
                    // ResultActivity from starting.
                    progress.dismiss();
                } catch(Exception e) {

                }
                Intent i = new Intent(getApplicationContext(), ResultActivity.class);
                // ResultActivity reads this "uri" extra as a string and parses it back into a Uri.
                i.putExtra("uri", Uri.fromFile(imagePath).toString());
                startActivity(i);
                finish();
            }
        });
    }
    /**
     * Draws the view into a new ARGB_8888 bitmap at its current size, four bytes per pixel, so a
     * 1080 by 1920 view takes 8,294,400 bytes. A view with width or height 0 makes
     * Bitmap.createBitmap throw IllegalArgumentException.
     */
    public Bitmap screenShot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
