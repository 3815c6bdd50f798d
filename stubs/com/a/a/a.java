// Permission helper library (stand-in, own code): asks the activity for the permissions it lacks
// and answers through b once the activity hands the result on.
package com.a.a;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class a {
    private static final int REQUEST_CODE = 0x7E;
    private static final a instance = new a();
    private b pending;

    /** The single instance. */
    public static a a() {
        return instance;
    }

    /** Calls callback.a() when all are granted, else asks the activity for the missing ones. */
    public void a(Activity activity, String[] permissions, b callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.a();
        } else {
            pending = callback;
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /** Takes the activity's onRequestPermissionsResult and answers the pending request. */
    public void a(int requestCode, String[] permissions, int[] grantResults) {
        b callback = pending;
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        pending = null;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                callback.a(permissions[i]);
                return;
            }
        }
        callback.a();
    }
}
