// Stand-in for the Facebook SDK's set-up: logs it with android.util.Log.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class g {
    /** Sets the SDK up. */
    public static void a(Context context) {
        Log.i("FacebookSdk", "sdk initialized: " + context.getPackageName());
    }
}
