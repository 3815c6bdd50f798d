// Stand-in for Facebook Audience Network: renders a loaded native ad as a plain view in the given
// background colour and height.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
    public enum Type {
        HEIGHT_100(100);

        final int height;

        Type(int height) {
            this.height = height;
        }
    }

    public static View render(Context context, NativeAd nativeAd, Type type, NativeAdViewAttributes attributes) {
        // Unlike the real template with the ad's title and button, this is a blank View.
        View view = new View(context);
        view.setBackgroundColor(attributes.backgroundColor);
        view.setMinimumHeight((int) (type.height * context.getResources().getDisplayMetrics().density));
        return view;
    }
}
