// Stand-in for Google Mobile Ads (AdMob): the native banner view, empty until a load fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class NativeExpressAdView extends View {
    private final AdRequest.AdListenerHolder holder = new AdRequest.AdListenerHolder();
    private String adUnitId;

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        // Only the height is applied, as dp times the screen density; the real view also sizes its
        // width.
        setMinimumHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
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

    public void pause() {
        Log.i("AdMob", "banner paused: " + adUnitId);
    }

    public void resume() {
        Log.i("AdMob", "banner resumed: " + adUnitId);
    }

    public void destroy() {
        Log.i("AdMob", "banner destroyed: " + adUnitId);
    }
}
