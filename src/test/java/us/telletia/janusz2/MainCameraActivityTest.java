/*
 * Robolectric tests of the camera screen. They step the sticker through PhotoEditorActivity.images
 * with wrap-around, and they drag the sticker and resize it by its corner handle. Capture must
 * save canvas bsrg as one JPEG under Janusze and open ResultActivity. When that folder cannot be
 * made, capture must toast and finish without a result. assertSavedCanvasOpensResult is shared
 * with PhotoEditorActivityTest, which passes its own canvas id.
 */
package us.telletia.janusz2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainCameraActivityTest {

    private static StickerView sticker(MainCameraActivity activity) {
        ViewGroup canvas = activity.findViewById(R.id.bsrg);
        // Takes the canvas's last child, so the sticker must be the view added last to bsrg.
        return (StickerView) canvas.getChildAt(canvas.getChildCount() - 1);
    }

    private static boolean shows(StickerView sticker, int resId) {
        // Compares pixels of the shown bitmap with a freshly decoded copy of the resource, not
        // object identity.
        return sticker.getImageBitmap().sameAs(BitmapFactory.decodeResource(sticker.getResources(), resId));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Events come from a pool, which is why each one is recycled right after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void stickerStepsThroughAllAndWraps() {
        MainCameraActivity activity = Robolectric.setupActivity(MainCameraActivity.class);
        StickerView sticker = sticker(activity);
        assertTrue(shows(sticker, R.drawable.janusz1));
        // Runs images.length clicks, and i % length makes the last click expect images[0]. With 3
        // images the clicks expect indexes 1, 2, 0, proving the wrap back to the first.
        for (int i = 1; i <= PhotoEditorActivity.images.length; i++) {
            activity.findViewById(R.id.ee).performClick();
            assertTrue(shows(sticker, PhotoEditorActivity.images[i % PhotoEditorActivity.images.length]));
        }
    }

    @Test
    public void dragMovesStickerAndCornerHandleResizesIt() {
        StickerView sticker = sticker(Robolectric.setupActivity(MainCameraActivity.class));
        touch(sticker, MotionEvent.ACTION_DOWN, 10, 10);
        touch(sticker, MotionEvent.ACTION_MOVE, 60, 40);
        touch(sticker, MotionEvent.ACTION_UP, 60, 40);
        // The drag from (10,10) to (60,40) moves the sticker by (50,30). So 250 and 230 mean it
        // started at (200,200).
        assertEquals(250f, sticker.getX(), 0.01f);
        assertEquals(230f, sticker.getY(), 0.01f);

        int width = sticker.getWidth();
        int height = sticker.getHeight();
        View handle = sticker.getChildAt(sticker.getChildCount() - 1);
        // The handle is the frame's last child. The moves to (30,20) and then (50,30) add (30,20)
        // and then (20,10), for +50 and +30 in total, with no layout pass between them.
        touch(handle, MotionEvent.ACTION_DOWN, 0, 0);
        touch(handle, MotionEvent.ACTION_MOVE, 30, 20);
        touch(handle, MotionEvent.ACTION_MOVE, 50, 30);
        assertEquals(width + 50, sticker.getLayoutParams().width);
        assertEquals(height + 30, sticker.getLayoutParams().height);
        // Resizing changes only the size; the position set by the drag stays at 250.
        assertEquals(250f, sticker.getX(), 0.01f);
    }

    /** Opens the camera screen with its preview surface up and presses capture. */
    private static MainCameraActivity capture() {
        MainCameraActivity activity = Robolectric.setupActivity(MainCameraActivity.class);
        CameraPreview preview = activity.findViewById(R.id.aaa);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The fake holder never reports the surface itself, so each callback is called by hand to
        // let CameraPreview open the camera before capture.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        activity.findViewById(R.id.f).performClick();
        return activity;
    }

    @Test
    public void captureSavesCanvasAndOpensResult() {
        MainCameraActivity activity = capture();
        StickerView sticker = sticker(activity);
        // During capture only the main view may be visible, so the border and handle are hidden
        // from the saved image.
        for (int i = 0; i < sticker.getChildCount(); i++) {
            View child = sticker.getChildAt(i);
            assertEquals(child == sticker.getMainView(), child.isShown());
        }
        // Advances the main looper's clock 1100 ms so that the save, posted with a delay, has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertSavedCanvasOpensResult(activity, R.id.bsrg);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A next-task time of zero means nothing is left scheduled after two more seconds.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void captureThatCannotBeWrittenSaysSoAndOpensNoResult() throws Exception {
        // A plain file named Janusze takes the folder's name, so the folder cannot be created and
        // the save must fail.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Janusze").createNewFile());
        MainCameraActivity activity = capture();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Failure shows this exact toast text and starts no result screen, yet the camera screen
        // still finishes.
        assertEquals("Nie zapisane!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    /**
     * Checks the one JPEG saved under Janusze: canvas-sized, and handed to ResultActivity, which the
     * finished screen started. Returns that start.
     */
    static Intent assertSavedCanvasOpensResult(Activity activity, int canvasId) {
        // Exactly one file may exist, named Janusz followed by digits and .jpg.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Janusze").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Janusz\\d+\\.jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        View canvas = activity.findViewById(canvasId);
        // The JPEG matches the canvas view's size in pixels, so the canvas was drawn at 1:1.
        assertEquals(canvas.getWidth(), jpeg.getWidth());
        assertEquals(canvas.getHeight(), jpeg.getHeight());
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        // The result screen gets the saved file's Uri as a string under "uri".
        assertEquals(Uri.fromFile(saved[0]).toString(), result.getStringExtra("uri"));
        assertTrue(activity.isFinishing());
        return result;
    }
}
