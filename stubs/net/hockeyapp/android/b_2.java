// Stand-in for HockeyApp's update manager: logs the update check with android.util.Log; no update
// is served.
package net.hockeyapp.android;

import android.app.Activity;
import android.util.Log;

public class b_2 {
    /** Checks for updates. */
    public static void a(Activity activity, c_2 listener) {
        Log.i("HockeyApp", "update check registered, auto send: " + listener.a());
    }
}
