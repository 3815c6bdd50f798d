/*
 * Drives MainActivity through three launches under Robolectric. It checks the launch count and
 * home URL kept in the "Browser" preferences, and that only the second launch shows the rating
 * dialog, whose positive button opens the app's market page. A second test checks
 * Utils.isDownloadUrl against URLs with and without a dotted file extension.
 */
package descargar.ares.online;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Test
    public void launchesAreCountedAndHandled() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Browser", Context.MODE_PRIVATE);
        String home = RuntimeEnvironment.getApplication().getString(R.string.home_url);

        MainActivityTest.start();
        assertEquals(1, prefs.getInt("cuantasVeces", 0));
        assertEquals(home, prefs.getString("home", null));
        // The first launch shows no dialog: Robolectric's list of shown dialogs is still empty.
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        MainActivity second = MainActivityTest.start();
        // The list counts every dialog shown during this test. One entry after the second launch
        // therefore means that this launch showed the rating prompt.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(second.getString(R.string.rate_vote), ((TextView) rate.findViewById(android.R.id.message)).getText().toString());
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog passes button clicks on through a Handler message, so the main looper must
        // be idled before the activity that the click started can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=descargar.ares.online", shadowOf(second).getNextStartedActivity().getDataString());

        MainActivityTest.start();
        assertEquals(3, prefs.getInt("cuantasVeces", 0));
        // Still one dialog after the third launch: the count reaches 3, but no new prompt appears.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void downloadUrlsEndInAFileExtension() {
        assertTrue(Utils.isDownloadUrl("http://example.com/music/song.mp3"));
        // Upper-case APK passes, so the extension check ignores case.
        assertTrue(Utils.isDownloadUrl("https://example.com/App.APK"));
        assertFalse(Utils.isDownloadUrl("http://example.com/index.html"));
        assertFalse(Utils.isDownloadUrl("http://example.com"));
        // The URL ends in mp3 with no dot before it, so it is not taken as an extension.
        assertFalse(Utils.isDownloadUrl("http://example.com/mp3"));
    }
}
