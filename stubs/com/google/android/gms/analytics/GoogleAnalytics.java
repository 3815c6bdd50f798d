// Stand-in for Google Analytics: hands out trackers that log what they are sent with
// android.util.Log.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    static final String TAG = "GoogleAnalytics";

    public static GoogleAnalytics getInstance(Context context) {
        Log.i(TAG, "set up: " + context.getPackageName());
        // Gives a new object on every call, unlike the real getInstance, which hands back one
        // shared instance.
        return new GoogleAnalytics();
    }

    public void setLocalDispatchPeriod(int seconds) {
        Log.i(TAG, "dispatch period: " + seconds + " s");
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
