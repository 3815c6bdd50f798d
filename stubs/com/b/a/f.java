// Logger library (stand-in, own code): logs each message through the adapters added to it.
package com.b.a;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class f {
    private static final List<a> adapters = new CopyOnWriteArrayList<>();

    /** Adds an adapter. */
    public static void a(a adapter) {
        adapters.add(adapter);
    }

    /** Logs a message through every adapter. */
    public static void a(String message) {
        for (a adapter : adapters) {
            adapter.a(message);
        }
    }
}
