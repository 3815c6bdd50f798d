// Stand-in for Facebook Audience Network: a native ad, rendered by NativeAdView once loaded.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {
    private final AdError.Loadable loadable = new AdError.Loadable();

    /**
     * The context and placement id are ignored, unlike in the real SDK.
     */
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        loadable.listener = listener;
    }

    public void loadAd() {
        AdError.answer(this, loadable);
    }
}
