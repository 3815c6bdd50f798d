// Stand-in for Facebook Audience Network: a full-screen ad; it shows only when a load has filled.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd implements Ad {
    private final AdError.Loadable loadable = new AdError.Loadable();
    private final String placementId;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        loadable.listener = listener;
    }

    public void loadAd() {
        AdError.answer(this, loadable);
    }

    public boolean show() {
        if (!loadable.loaded) {
            return false;
        }
        loadable.loaded = false;
        // The real SDK shows a full-screen ad; this stub only logs and calls
        // onInterstitialDisplayed, never onInterstitialDismissed.
        Log.i("FacebookAds", "interstitial shown: " + placementId);
        ((InterstitialAdListener) loadable.listener).onInterstitialDisplayed(this);
        return true;
    }
}
