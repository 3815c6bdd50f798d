/*
 * Stores and reads the push sender id and server url as strings in the same "Browser" preferences
 * file the browser uses for its home page.
 */
package descargar.ares.online.gcm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the GCM sender id and the push server url in the app's shared preferences.
 */
public class GcmPreferences {
    private static final String SENDER_ID = "gcm_sender_id";
    private static final String SERVER_URL = "gcm_server_url";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("Browser", Context.MODE_PRIVATE);
    }

    public static void setSenderId(Context context, String senderId) {
        // apply writes to disk in the background, but the new value can be read back at once.
        prefs(context).edit().putString(SENDER_ID, senderId).apply();
    }

    public static String getSenderId(Context context) {
        // An unset value reads as an empty string, never null.
        return prefs(context).getString(SENDER_ID, "");
    }

    public static void setServerUrl(Context context, String serverUrl) {
        prefs(context).edit().putString(SERVER_URL, serverUrl).apply();
    }

    public static String getServerUrl(Context context) {
        return prefs(context).getString(SERVER_URL, "");
    }
}
