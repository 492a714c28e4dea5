/*
 * Robolectric tests of the editor. Each reaches it through MainActivity's real gallery flow with a
 * 200x100 blue PNG. One test edits the picked image, saves it as one canvas-sized JPEG and opens
 * it in ResultActivity. Another shows that a blocked Janusze folder gives the failure toast while
 * the editor stays open. A third shows that rotate turns the image a quarter turn per click.
 * Images load asynchronously, so awaitNewDrawable waits until an ImageView's drawable changes.
 */
package us.telletia.janusz2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditorActivityTest {

    /** Picks a 200x100 PNG in MainActivity and opens the editor with the intent that it starts. */
    private static PhotoEditorActivity openPickedImage() throws Exception {
        // The app's cache folder gives a real file that a file Uri can point to.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(png)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.cc).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        // An OK result makes MainActivity start the editor, and that intent is then used to build
        // the editor.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        return Robolectric.buildActivity(PhotoEditorActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
    }

    /** Runs Robolectric's clock until Picasso hands the view a new drawable. */
    static Drawable awaitNewDrawable(ImageView view, Drawable previous) throws InterruptedException {
        // Up to 100 rounds, each moving looper time by 100 ms and sleeping 20 ms of real time for
        // background loading. That is at most about 10 s virtual and 2 s real before the assertion
        // below.
        for (int i = 0; i < 100 && (view.getDrawable() == null || view.getDrawable() == previous); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(view.getDrawable() != null && view.getDrawable() != previous);
        return view.getDrawable();
    }

    @Test
    public void pickedImageIsEditedSavedAndShownAsResult() throws Exception {
        PhotoEditorActivity editor = openPickedImage();
        awaitNewDrawable(editor.findViewById(R.id.ss), null);
        editor.findViewById(R.id.dd).performClick();
        editor.findViewById(R.id.qqq).performClick();
        // The editor's canvas is xxx, so the saved JPEG must match that view's size.
        Intent result = MainCameraActivityTest.assertSavedCanvasOpensResult(editor, R.id.xxx);
        ResultActivity shown = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        // The result screen must load and show the saved file, not only receive its Uri.
        awaitNewDrawable(shown.findViewById(R.id.a), null);
    }

    @Test
    public void saveThatCannotBeWrittenSaysSoAndKeepsEditing() throws Exception {
        // Same blocking file as the camera test, so saving to Janusze fails.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Janusze").createNewFile());
        PhotoEditorActivity editor = openPickedImage();
        editor.findViewById(R.id.qqq).performClick();
        assertEquals("Nie zapisane!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
        // Unlike the camera screen, the editor does not finish after a failed save.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void rotateTurnsImageAQuarterEachClickAndBack() throws Exception {
        PhotoEditorActivity editor = openPickedImage();
        ImageView photo = editor.findViewById(R.id.ss);
        Drawable shown = awaitNewDrawable(photo, null);
        // Four clicks make a full turn. Each waits for a new drawable, since a rotated image
        // replaces the one shown.
        for (int click = 1; click <= 4; click++) {
            editor.findViewById(R.id.aa).performClick();
            shown = awaitNewDrawable(photo, shown);
            // The 200x100 image starts wider than tall. Odd clicks must give a portrait drawable
            // and even clicks a landscape one, ending landscape after the fourth.
            assertEquals(click % 2 == 0, shown.getIntrinsicWidth() > shown.getIntrinsicHeight());
        }
    }
}
