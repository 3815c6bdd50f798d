// Stand-in for HockeyApp's crash manager: logs its registration with android.util.Log.
package net.hockeyapp.android;

import android.content.Context;
import android.util.Log;

public class n {
    /** Registers the crash manager. */
    public static void a(Context context) {
        Log.i("HockeyApp", "crash manager registered");
    }

    /** Unregisters the crash manager. */
    public static void a() {
        Log.i("HockeyApp", "crash manager unregistered");
    }
}
