// Stand-in for Facebook app events: logs the app's activation and the events it is sent with
// android.util.Log.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class g {
    private static final String TAG = "FacebookAppEvents";

    /** The events logger. */
    public static g c(Context context) {
        return new g();
    }

    /** The app is activated. */
    public static void a(Context context) {
        Log.i(TAG, "app activated");
    }

    /** The app is deactivated. */
    public static void b(Context context) {
        Log.i(TAG, "app deactivated");
    }

    /** Logs an event with its parameters. */
    public void a(String eventName, Bundle parameters) {
        StringBuilder text = new StringBuilder(eventName);
        for (String key : parameters.keySet()) {
            text.append(' ').append(key).append('=').append(parameters.get(key));
        }
        Log.i(TAG, text.toString());
    }
}
