/*
 * Static helpers for the browser screen: a network check, the home page kept in the "Browser"
 * preferences file, a store-rating prompt, an ad switch read from resources, bounded random
 * numbers, download-link detection and toasts. The only shared state is one Random and that
 * preferences file. handleFirstLaunch must write through the same file that getHomeUrl reads.
 */
package descargar.ares.online;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.util.Random;

public class Utils {
    /**
     * One generator is shared by every randomInt call rather than a new one being made per call.
     */
    private static final Random random = new Random();
    //Extensions of the files that are downloaded instead of opened
    private static final String DOWNLOAD_URL = "(?i).*\\.(mp3|mp4|m4a|wav|ogg|flac|aac|wma|3gp|avi|mkv|flv|wmv|mov|webm|mpg|mpeg"
            + "|zip|rar|7z|tar|gz|apk|exe|pdf|doc|docx|xls|xlsx|ppt|pptx|epub|torrent)";

    /**
     * Checks if the device has a connected network
     **/
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // With no active network the result is null, which counts as offline.
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * The home page saved on the first launch, or the default one
     **/
    public static String getHomeUrl(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("Browser", Context.MODE_PRIVATE);
        // Falls back to the home_url resource when "home" was never stored.
        return prefs.getString("home", context.getString(R.string.home_url));
    }

    /**
     * Saves the default home page on the first launch
     **/
    public static void handleFirstLaunch(Activity activity, SharedPreferences prefs) {
        prefs.edit().putString("home", activity.getString(R.string.home_url)).apply();
    }

    /**
     * Asks the user to rate the app in the store
     **/
    public static void handleRepeatLaunch(final Activity activity, int launchCount) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.rate_vote)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        // The market scheme is opened by whichever store app handles it; with none
                        // installed, startActivity throws.
                        i.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
                        activity.startActivity(i);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static boolean isFacebookAdsEnabled(Context context) {
        // Only the exact resource value "1" turns these ads on; any other value reads as off.
        return context.getString(R.string.fb_ads).equals("1");
    }

    /**
     * A random number between min and max, both included
     **/
    public static int randomInt(int min, int max) {
        // nextInt's bound is the count of values. For min 3 and max 5 it is nextInt(3), which
        // gives 0 to 2, so the result is 3 to 5; a max below min throws.
        return min + random.nextInt(max - min + 1);
    }

    /**
     * Checks if the URL points to a file to download
     **/
    public static boolean isDownloadUrl(String url) {
        return url.matches(DOWNLOAD_URL);
    }

    /**
     * Shows a message to the user, "LONG" for a long one
     **/
    public static void showMessage(Context context, View view, String message, String duration) {
        // Any duration other than "LONG" gives a short toast; a null duration throws.
        Toast.makeText(context, message, duration.equals("LONG") ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
