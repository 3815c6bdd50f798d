/*
 * Robolectric tests that the activity's start-up registers for push and sends the token to a local
 * PushServer, and that a failure is tracked when no server listens. Both tests wait for the Google
 * Analytics log line with "Register GCM", which appears once the background callbacks reach the
 * main thread.
 */
package descargar.ares.online;

import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import push.PushServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
    @Before
    public void installPlayServices() {
        // Installing the Play Services package lets the activity's start-up go on to push
        // registration.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
    }

    /** Lets the registration's background work and its answer on the main thread run. */
    private static String registrationEvent() throws InterruptedException {
        // Tries up to 200 rounds of 50 ms, about 10 seconds, idling the main looper each time so
        // posted callbacks run. Returning "none" makes the caller's assertion fail.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalytics")) {
                if (item.msg.contains("category=Register GCM")) {
                    return item.msg;
                }
            }
            Thread.sleep(50);
        }
        return "none";
    }

    @Test
    public void startRegistersTheTokenAtThePushServer() throws Exception {
        PushServer server = PushServer.start(PushServer.DEFAULT_PORT);
        try {
            MainActivityTest.start();
            assertTrue(registrationEvent().contains("action=Ok, label=registered"));
            assertEquals(1, server.tokens.size());
            // The token the server received ends with the sender string resource.
            assertTrue(server.tokens.iterator().next().endsWith(RuntimeEnvironment.getApplication().getString(R.string.sender)));
        } finally {
            server.stop();
        }
    }

    @Test
    public void startWithNoPushServerTracksTheFailure() throws Exception {
        // With no server listening, the send fails and a Fail action is tracked.
        MainActivityTest.start();
        assertTrue(registrationEvent().contains("action=Fail"));
    }
}
