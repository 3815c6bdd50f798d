// Stand-in for HockeyApp's metrics manager: logs its registration and the events it is sent with
// android.util.Log.
package net.hockeyapp.android.c;

import android.app.Application;
import android.util.Log;

public class d {
    /** Registers the metrics manager. */
    public static void a(Application application) {
        Log.i("HockeyApp", "metrics registered");
    }

    /** Tracks an event. */
    public static void a(String eventName) {
        Log.i("HockeyApp", "metrics event: " + eventName);
    }
}
