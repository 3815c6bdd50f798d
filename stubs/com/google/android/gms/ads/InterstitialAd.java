// Stand-in for Google Mobile Ads (AdMob): a full-screen ad; it shows only when a load has filled.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private final AdRequest.AdListenerHolder holder = new AdRequest.AdListenerHolder();
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        holder.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.answer(holder);
    }

    public boolean isLoaded() {
        return holder.loaded;
    }

    public void show() {
        if (holder.loaded) {
            holder.loaded = false;
            // The real SDK shows a full-screen ad; here it only logs and calls onAdOpened, never
            // onAdClosed.
            Log.i("AdMob", "interstitial shown: " + adUnitId);
            if (holder.listener != null) {
                holder.listener.onAdOpened();
            }
        }
    }
}
