// Stand-in for Facebook Audience Network: a load's error. No ad server is reachable, so every load
// answers NO_FILL unless a test sets the network's switch, fill.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No fill");
    /** Test switch: when true, Facebook loads succeed. */
    public static boolean fill;

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /** Reports the answer to a load of the ad to its listener later, on the main thread. */
    static void answer(final Ad ad, final Loadable loadable) {
        // The answer is posted rather than run at once, so a test sees it only after idling the
        // main looper; the real SDK answers after a network load.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadable.loaded = fill;
                if (loadable.listener == null) {
                    return;
                }
                if (fill) {
                    loadable.listener.onAdLoaded(ad);
                } else {
                    loadable.listener.onError(ad, NO_FILL);
                }
            }
        });
    }

    @Override
    public String toString() {
        return errorCode + " " + errorMessage;
    }

    static class Loadable {
        AdListener listener;
        boolean loaded;
    }
}
