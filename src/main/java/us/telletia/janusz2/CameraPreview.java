package us.telletia.janusz2;

import android.content.Context;
import android.hardware.Camera;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Live preview of the back camera while its surface exists. takeAPicture() writes the captured
 * JPEG to the cache folder and hands its Uri to MainCameraActivity.pictureUri, which the camera
 * screen polls for.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The camera is held only from here until surfaceDestroyed, so other apps can open it
        // while this view has no surface.
        camera = Camera.open();
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
        }
        camera.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Release before the surface goes, so the next visit or another app can open the camera
        // again.
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    public void takeAPicture() {
        // pictureUri is static: clear the previous visit's picture before this one arrives.
        MainCameraActivity.pictureUri = null;
        // The JPEG arrives later on a callback; until it does, pictureUri stays null for the
        // polling screen.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                // Same file name on every capture, so each picture overwrites the one before.
                File file = new File(getContext().getCacheDir(), "picture.jpg");
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(data);
                    fos.close();
                } catch (IOException e) {
                }
                // Set only after the write attempt and close, so a poller never sees the Uri
                // before the file is closed.
                MainCameraActivity.pictureUri = Uri.fromFile(file);
            }
        });
    }
}
