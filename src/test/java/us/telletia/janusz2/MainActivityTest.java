/*
 * Robolectric tests of the start screen. They check that it launches with both buttons shown and
 * that bb starts MainCameraActivity. They also check that cc issues ACTION_PICK, that a cancelled
 * pick starts nothing, and that a successful pick starts PhotoEditorActivity with the Uri string
 * under "uri". Each test reads started intents from the activity's shadow, where
 * getNextStartedActivity takes the next queued start and returns null once none is left.
 */
package us.telletia.janusz2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The README's start command: the launcher activity from the manifest opens with both buttons. */
    @Test
    public void launcherStartsWithBothButtons() {
        // The MAIN/LAUNCHER intent matches the launcher's start, and setup() runs create, start
        // and resume, so isShown can be true.
        Activity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        assertTrue(activity.findViewById(R.id.bb).isShown());
        assertTrue(activity.findViewById(R.id.cc).isShown());
        // Prints the title for the test log only; nothing is asserted on it.
        System.out.println("MainActivity started: " + activity.getTitle());
    }

    @Test
    public void cameraButtonOpensCameraScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.bb).performClick();
        assertEquals(MainCameraActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void galleryPickOpensEditorAndCancelStays() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.cc).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // receiveResult feeds onActivityResult with the pick's request code. A cancel with null
        // data must leave the started-activity queue empty.
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());

        // The first pick intent was already taken off the queue, so a second click issues a fresh
        // request for the OK case.
        activity.findViewById(R.id.cc).performClick();
        pick = shadow.getNextStartedActivity();
        Uri image = Uri.parse("file:///sdcard/picked.png");
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), editor.getComponent().getClassName());
        // The Uri travels as its string form, so it is compared with image.toString() rather than
        // as a parcelable.
        assertEquals(image.toString(), editor.getStringExtra("uri"));
    }
}
