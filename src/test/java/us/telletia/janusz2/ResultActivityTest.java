/*
 * Robolectric tests of the result screen and of back handling. Each visit is built with an intent
 * carrying SAVED under "uri". They cover sharing through a chooser that wraps ACTION_SEND, the
 * save toast and the home button. They also follow the rating dialog across visits, as stored in
 * the package's SharedPreferences, and check that back finishes three screens with the "ads"
 * preference at its default and at false. Preferences persist across visits within one test, which
 * the rating and back tests rely on.
 */
package us.telletia.janusz2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {
    /**
     * No file is created at this path; the tests only check that the string is passed on.
     */
    private static final String SAVED = "file:///sdcard/Janusze/Janusz1.jpg";

    private static <T extends Activity> T visit(Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("uri", SAVED);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static SharedPreferences prefs() {
        // Opens the same preferences file that the screens read and write, named after the
        // package.
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("us.telletia.janusz2", Context.MODE_PRIVATE);
    }

    @Test
    public void shareOffersSavedImageThroughChooser() {
        ResultActivity result = visit(ResultActivity.class);
        result.findViewById(R.id.qq).performClick();
        Intent chooser = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpg", send.getType());
        assertEquals(Uri.parse(SAVED), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The subject is the app name followed by one space.
        assertEquals(result.getString(R.string.app_name) + " ", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("http://play.google.com/store/apps/details?id=us.telletia.janusz2",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void saveToastsAndHomeReturnsToStart() {
        ResultActivity result = visit(ResultActivity.class);
        result.findViewById(R.id.rr).performClick();
        assertEquals("Zapisane!", ShadowToast.getTextOfLatestToast());
        // Button f goes back to the start screen and finishes this one.
        result.findViewById(R.id.f).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertTrue(result.isFinishing());
    }

    @Test
    public void ratingPromptFromSecondVisitUntilAccepted() {
        visit(ResultActivity.class);
        // The first visit sets "first" to false and shows no dialog.
        assertFalse(prefs().getBoolean("first", true));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        visit(ResultActivity.class);
        AlertDialog declined = ShadowAlertDialog.getLatestAlertDialog();
        // From the second visit on, a dialog titled "Ocena" appears.
        assertEquals("Ocena", shadowOf(declined).getTitle().toString());
        declined.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Running the looper lets the click's handling finish before the preference is read;
        // declining leaves "A" false.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs().getBoolean("A", false));

        ResultActivity third = visit(ResultActivity.class);
        AlertDialog accepted = ShadowAlertDialog.getLatestAlertDialog();
        // Declining did not set "A", so the third visit shows a new dialog.
        assertNotSame(declined, accepted);
        accepted.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting opens the store listing through a market Uri and stores "A" as true.
        Intent market = shadowOf(third).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=us.telletia.janusz2"), market.getData());
        assertTrue(prefs().getBoolean("A", false));

        visit(ResultActivity.class);
        // With "A" true, the fourth visit adds no dialog, so the latest is still the accepted one.
        assertSame(accepted, ShadowAlertDialog.getLatestAlertDialog());
    }

    private static void assertBackFinishesEachScreen(String ads) {
        Class<?>[] screens = {MainCameraActivity.class, PhotoEditorActivity.class, ResultActivity.class};
        for (Class<?> screen : screens) {
            // asSubclass lets a Class<?> reach the generic visit; every screen gets the same "uri"
            // extra.
            Activity activity = visit(screen.asSubclass(Activity.class));
            activity.onBackPressed();
            assertTrue(screen.getSimpleName() + ", ads " + ads, activity.isFinishing());
        }
    }

    @Test
    public void backFinishesWithAdsOnAndOff() {
        assertBackFinishesEachScreen("on by default");
        // commit writes at once, so the next visits read "ads" as false.
        prefs().edit().putBoolean("ads", false).commit();
        assertBackFinishesEachScreen("off");
    }
}
