// Logger library (stand-in, own code): an adapter that writes the log to android.util.Log.
package com.b.a;

import android.util.Log;

public class a {
    /** Writes one message. */
    public void a(String message) {
        Log.d("Logger", message);
    }
}
