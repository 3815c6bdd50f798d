// Stand-in for the OneAudience SDK: logs its set-up with android.util.Log.
package com.oneaudience.sdk;

import android.content.Context;
import android.util.Log;

public class OneAudience {
    public static void init(Context context, String appKey) {
        Log.i("OneAudience", "initialized: " + appKey);
    }
}
