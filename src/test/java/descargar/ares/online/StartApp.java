/*
 * Runs MainActivity's start-up under Robolectric with a local push server and Play Services
 * installed. It waits for push registration and ad callbacks, then prints the address bar, WebView
 * url, latest toast, latest dialog text and received tokens. It asserts nothing; its output is
 * meant to be read by a person.
 */
package descargar.ares.online;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import push.PushServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the launcher's part under Robolectric and prints what the main screen holds.
 * Run with `mvn test -Dtest=StartApp`; Surefire's default run skips it by its name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Started first so the activity's token send has a server to reach; it is stopped in
        // finally.
        PushServer pushServer = PushServer.start(PushServer.DEFAULT_PORT);
        try {
            //Play services installed on the simulated device
            PackageInfo playServices = new PackageInfo();
            playServices.packageName = "com.google.android.gms";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);

            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            //Let the push registration and the posted ad answers run
            for (int i = 0; i < 100 && pushServer.tokens.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // A last pause and idle let answers posted after the token arrive.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();

            System.out.println("Address bar: " + activity.urlInput.getText());
            System.out.println("WebView URL: " + shadowOf(activity.webView).getLastLoadedUrl());
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // With no dialog this prints null; otherwise it prints the text of the dialog's
            // standard message view.
            System.out.println("Dialog: " + (dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText()));
            System.out.println("Push tokens registered: " + pushServer.tokens);
        } finally {
            pushServer.stop();
        }
    }
}
