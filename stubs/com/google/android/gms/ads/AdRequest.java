// Stand-in for Google Mobile Ads (AdMob): no ad server is reachable, so every load answers no fill
// unless a test sets the network's switch, fill.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;
    /** Test switch: when true, AdMob loads succeed. */
    public static boolean fill;

    /** Reports the answer to a load to the listener later, on the main thread. */
    static void answer(final AdListenerHolder holder) {
        // The answer is posted to the main looper, so tests must idle it; the real SDK answers
        // after a network request.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                holder.loaded = fill;
                if (holder.listener == null) {
                    return;
                }
                if (fill) {
                    holder.listener.onAdLoaded();
                } else {
                    holder.listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    static class AdListenerHolder {
        AdListener listener;
        boolean loaded;
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
