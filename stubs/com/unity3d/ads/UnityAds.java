// Stand-in for Unity Ads: no ad server is reachable, so set-up answers no fill unless a test sets
// the network's switch, fill; an ad shows only once ready.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UnityAds {
    private static final String PLACEMENT = "video";
    /** Test switch: when true, Unity Ads gets an ad ready. */
    public static boolean fill;
    private static IUnityAdsListener listener;
    private static boolean ready;

    /**
     * Empty here; the real enum has ERROR, SKIPPED and COMPLETED.
     */
    public enum FinishState {
    }

    public enum UnityAdsError {
        NO_FILL
    }

    public static void initialize(Activity activity, String gameId, final IUnityAdsListener adsListener) {
        Log.i("UnityAds", "initialized: " + gameId);
        listener = adsListener;
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = fill;
                if (fill) {
                    adsListener.onUnityAdsReady(PLACEMENT);
                } else {
                    adsListener.onUnityAdsError(UnityAdsError.NO_FILL, "No fill");
                }
            }
        });
    }

    public static boolean isReady() {
        return ready;
    }

    public static void show(Activity activity) {
        if (ready) {
            ready = false;
            Log.i("UnityAds", "video shown: " + PLACEMENT);
            // Unlike in the real SDK, no video plays and onUnityAdsFinish is never called.
            listener.onUnityAdsStart(PLACEMENT);
        }
    }
}
