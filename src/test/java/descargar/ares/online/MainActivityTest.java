/*
 * Robolectric tests that drive MainActivity through its views, its WebView's client callbacks and
 * its public methods. They check the WebView shadow, toasts, started intents, dialogs and log
 * lines. The helpers start, setOnline, navigate, click and logs keep each test short; setOnline
 * changes the active network that the activity's online checks read. Ad filling is switched per
 * network through static fill flags on AdRequest, AdError and UnityAds, and these are reset after
 * every test. Third-party SDK calls are replaced by shadow classes that only log, so their order
 * and content can be asserted through ShadowLog.
 */
package descargar.ares.online;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.facebook.ads.AdError;
import com.facebook.appevents.AppEventsLogger;
import com.unity3d.ads.UnityAds;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.UpdateManager;
import net.hockeyapp.android.metrics.MetricsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Used for the resource strings the assertions compare against.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void noFill() {
        // The fill flags are static and outlive a test, so they are cleared to keep the next test
        // free of ads.
        AdRequest.fill = false;
        AdError.fill = false;
        UnityAds.fill = false;
    }

    static MainActivity start() {
        // setup runs the activity through create, start, resume and visible, so start-up work has
        // already happened on return.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Changes the state of the device's active network, which Utils.isOnline reads on its next
        // call.
        shadowOf(cm.getActiveNetworkInfo()).setConnectionStatus(online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    private static boolean navigate(MainActivity activity, String url) {
        // Calls the client directly. True means the activity dealt with the url itself; false
        // means the WebView should load it.
        return shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, url);
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Keeps only the message text of each entry for the tag.
            messages.add(item.msg);
        }
        return messages;
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void startLoadsTheHomePageOnlineAndShowsTheMessageOffline() {
        // Online by default, start-up loads the home page.
        assertEquals(app.getString(R.string.home_url), shadowOf(start().webView).getLastLoadedUrl());

        setOnline(false);
        // Offline, nothing is loaded and the no_internet toast is shown instead.
        assertNull(shadowOf(start().webView).getLastLoadedUrl());
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typedAddressLoadsWithGoAndEnterAndEmptyIsRefused() {
        MainActivity activity = start();
        activity.urlInput.setText("example.com");
        click(activity, R.id.btn_go);
        assertEquals("http://example.com", shadowOf(activity.webView).getLastLoadedUrl());

        activity.urlInput.setText("https://example.org/a");
        // Enter is sent with the field as the activity's current focus.
        shadowOf(activity).setCurrentFocus(activity.urlInput);
        activity.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("https://example.org/a", shadowOf(activity.webView).getLastLoadedUrl());

        activity.urlInput.setText("");
        click(activity, R.id.btn_go);
        assertEquals("Please enter a valid URL", ShadowToast.getTextOfLatestToast());
        // The refused empty entry leaves the last loaded address unchanged.
        assertEquals("https://example.org/a", shadowOf(activity.webView).getLastLoadedUrl());
    }

    /** Records stopLoading, which Robolectric's WebView does not. */
    @Implements(WebView.class)
    public static class StopRecordingWebView extends ShadowWebView {
        /**
         * Counts stopLoading calls for the stop button's assertion.
         */
        int stops;

        @Implementation
        protected void stopLoading() {
            stops++;
        }
    }

    @Test
    @Config(shadows = StopRecordingWebView.class)
    public void navigationButtonsActOnTheWebView() {
        MainActivity activity = start();
        StopRecordingWebView webView = (StopRecordingWebView) shadowOf(activity.webView);
        // Two history entries give back and forward pages to move between.
        webView.pushEntryToHistory("http://a.example/");
        webView.pushEntryToHistory("http://b.example/");

        click(activity, R.id.btn_back);
        assertEquals(1, webView.getGoBackInvocations());
        click(activity, R.id.btn_forward);
        assertEquals(1, webView.getGoForwardInvocations());
        // Loads another page first, so the home button's load is the last one seen.
        activity.webView.loadUrl("http://b.example/");
        click(activity, R.id.btn_home);
        assertEquals(app.getString(R.string.home_url), webView.getLastLoadedUrl());
        click(activity, R.id.btn_refresh);
        assertEquals(1, webView.getReloadInvocations());
        click(activity, R.id.btn_stop);
        assertEquals(1, webView.stops);
    }

    @Test
    public void offlineHomeAndRefreshShowTheMessageAndLoadNothing() {
        MainActivity activity = start();
        activity.webView.loadUrl("http://a.example/");
        setOnline(false);

        click(activity, R.id.btn_home);
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        click(activity, R.id.btn_refresh);
        // Two toasts are expected: one from home and one from refresh.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("http://a.example/", shadowOf(activity.webView).getLastLoadedUrl());
        // Offline, refresh neither reloads nor loads anything new.
        assertEquals(0, shadowOf(activity.webView).getReloadInvocations());
    }

    @Test
    public void pageLoadFeedbackFollowsTheWebView() {
        MainActivity activity = start();
        View overlay = activity.findViewById(R.id.label_overlay);
        ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.progress_bar);
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();

        // The address bar takes the started url even when it differs from what was typed, and the
        // overlay and progress bar appear.
        client.onPageStarted(activity.webView, "http://redirected.example/", null);
        assertEquals("http://redirected.example/", activity.urlInput.getText().toString());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        shadowOf(activity.webView).getWebChromeClient().onProgressChanged(activity.webView, 40);
        // Progress from the chrome client is copied to the bar, here 40.
        assertEquals(40, progressBar.getProgress());

        client.onPageFinished(activity.webView, "http://redirected.example/");
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        // Finishing hides both again with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, progressBar.getVisibility());
    }

    @Test
    public void specialLinksOpenTheirAppsAndOtherSchemesAreUnhandled() {
        MainActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);

        // A tel link is handled (true) by a dial intent carrying the same number, with no toast.
        assertTrue(navigate(activity, "tel:5551234"));
        Intent dial = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());
        assertEquals(0, ShadowToast.shownToastCount());

        assertTrue(navigate(activity, "mailto:me@example.com?subject=Hi&body=Text"));
        // mailto goes through a chooser whose EXTRA_INTENT is the mail intent. The address becomes
        // the recipient, and the subject and body query values become its extras.
        Intent email = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("me@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Hi", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Text", email.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(0, ShadowToast.shownToastCount());

        assertTrue(navigate(activity, "ftp://example.com/"));
        // Any other non-web scheme is swallowed with a toast naming it, while an ordinary http
        // page returns false so the WebView loads it.
        assertEquals("Unhandled URL scheme: ftp://example.com/", ShadowToast.getTextOfLatestToast());
        assertFalse(navigate(activity, "http://example.com/page.html"));
    }

    @Test
    public void downloadsAskForTheStoragePermission() {
        MainActivity activity = start();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        //The WebView's own download start asks; the user refuses
        shadowOf(activity.webView).getDownloadListener().onDownloadStart("http://example.com/b.zip", "", "", "application/zip", 1);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Refusing shows no_permission and queues nothing with DownloadManager.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.no_permission), ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(downloads).getRequestCount());

        //A download link asks the same; the user grants
        String url = "http://example.com/files/song.mp3";
        // The .mp3 ending makes this a download link, handled by the activity rather than loaded.
        assertTrue(navigate(activity, url));
        request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(app.getString(R.string.init_desc), ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request download = shadowOf(downloads).getRequest(0);
        assertEquals(url, shadowOf(download).getUri().toString());
        // The file lands in the Download directory under the url's last path segment.
        assertTrue(shadowOf(download).getDestination().getPath().endsWith("/Download/song.mp3"));
    }

    @Test
    public void interstitialsFollowTheCountAndFallBackAcrossNetworks() {
        // All three networks fill, so any of them can serve an interstitial.
        AdRequest.fill = true;
        AdError.fill = true;
        UnityAds.fill = true;
        MainActivity activity = start();
        //Offline nothing is shown, so AdMob's ad is still there for the 3rd page
        setOnline(false);
        activity.showInterstitial(1);
        setOnline(true);

        List<String> shown = new ArrayList<>();
        for (int page = 1; page <= 11; page++) {
            // Logs are cleared per page, so each " shown" line is tied to the page that caused it.
            ShadowLog.clear();
            navigate(activity, "http://example.com/page" + page);
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.msg.contains(" shown")) {
                    // Recorded as page number and log tag, for example "3 AdMob".
                    shown.add(page + " " + item.tag);
                }
            }
        }
        //Type 1 at the 3rd page; at the 7th and 11th either type falls back past the networks shown
        assertEquals("[3 AdMob, 7 FacebookAds, 11 UnityAds]", shown.toString());
    }

    @Test
    public void bannerFallsBackToFacebookInTheAppColours() {
        // Only Facebook fills, so AdMob's native banner fails and is replaced.
        AdError.fill = true;
        MainActivity activity = start();
        LinearLayout ads = (LinearLayout) activity.findViewById(R.id.ads);

        // Exactly one banner stays in the ads layout, and it is the replacement rather than
        // AdMob's view.
        assertEquals(1, ads.getChildCount());
        View banner = ads.getChildAt(0);
        assertFalse(banner instanceof NativeExpressAdView);
        // The replacement banner is painted in colorPrimary.
        assertEquals(app.getResources().getColor(R.color.colorPrimary), ((ColorDrawable) banner.getBackground()).getColor());
        // The AdMob failure is tracked under category Google Admob with its error code.
        assertTrue(logs("GoogleAnalytics").toString().contains("category=Google Admob, action=Native, label=Error: 3"));
    }

    @Test
    public void rateOpensTheStorePage() {
        MainActivity activity = start();
        click(activity, R.id.app_stars);
        // Tapping the stars shows the rate_vote text as a toast and opens the store page for the
        // package.
        assertEquals(app.getString(R.string.rate_vote), ShadowToast.getTextOfLatestToast());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=descargar.ares.online", store.getDataString());
    }

    @Test
    public void shareSendsTheStoreLink() {
        MainActivity activity = start();
        click(activity, R.id.btn_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(app.getString(R.string.share_title), share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is share_body, a newline and a space, then the store link for the package.
        assertEquals(app.getString(R.string.share_body) + "\n https://play.google.com/store/apps/details?id=descargar.ares.online",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static Dialog pressBack(MainActivity activity) {
        activity.onBackPressed();
        // With no history, back opens the exit dialog, returned here as the latest dialog.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void backWithNoHistoryOpensTheExitDialog() {
        MainActivity activity = start();
        Dialog dialog = pressBack(activity);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.no).performClick();
        // No closes the dialog and keeps the activity.
        assertFalse(dialog.isShowing());
        //Staying on: a later ad with none to show does not close the app
        activity.showInterstitial(1);
        pressBack(activity).cancel();
        // Runs the work posted to the main thread after the cancel, before the next check.
        shadowOf(Looper.getMainLooper()).idle();
        activity.showInterstitial(1);
        // An ad request with nothing filled leaves the activity open.
        assertFalse(activity.isFinishing());

        pressBack(activity).findViewById(R.id.more).performClick();
        assertEquals(app.getString(R.string.exit_url), shadowOf(activity).getNextStartedActivity().getDataString());
        // More opens exit_url and finishes the activity.
        assertTrue(activity.isFinishing());

        MainActivity other = start();
        pressBack(other).findViewById(R.id.yes).performClick();
        // Yes finishes a fresh activity.
        assertTrue(other.isFinishing());

        //Yes with exit ads on shows one; with none to show the app still closes
        MainActivity withAds = start();
        pressBack(withAds);
        withAds.showInterstitial(2);
        // An exit interstitial with nothing filled still finishes the activity.
        assertTrue(withAds.isFinishing());
    }

    /** Logs the calls into HockeyApp's managers, which would otherwise go to its server. */
    @Implements(UpdateManager.class)
    public static class LoggingUpdateManager {
        /**
         * Each method here only writes a line under the HockeyApp tag, which the lifecycle test
         * matches in order.
         */
        @Implementation
        protected static void register(Activity activity) {
            Log.i("HockeyApp", "update manager registered");
        }

        @Implementation
        protected static void unregister() {
            Log.i("HockeyApp", "update manager unregistered");
        }
    }

    @Implements(CrashManager.class)
    public static class LoggingCrashManager {
        @Implementation
        protected static void register(Context context, CrashManagerListener listener) {
            // Logs the listener's auto-upload answer, which the lifecycle test expects to be true.
            Log.i("HockeyApp", "crash manager registered, auto upload: " + listener.shouldAutoUploadCrashes());
        }
    }

    @Implements(MetricsManager.class)
    public static class LoggingMetricsManager {
        @Implementation
        protected static void trackEvent(String eventName) {
            // The event name goes into the log so the tracking test can read it.
            Log.i("HockeyApp", "metrics event: " + eventName);
        }
    }

    /** Logs the app's activation and events, which Facebook's SDK would otherwise send to its server. */
    @Implements(AppEventsLogger.class)
    public static class LoggingAppEventsLogger {
        @Implementation
        protected static void activateApp(Context context) {
            Log.i("FacebookAppEvents", "app activated");
        }

        @Implementation
        protected static void deactivateApp(Context context) {
            Log.i("FacebookAppEvents", "app deactivated");
        }

        @Implementation
        protected void logEvent(String eventName, Bundle parameters) {
            // Logs the name and parameters; the tracking test looks for Category=Cat among them.
            Log.i("FacebookAppEvents", eventName + " " + parameters);
        }
    }

    /**
     * instrumentedPackages lets Robolectric instrument the HockeyApp and Facebook packages, which
     * it leaves alone by default, so these shadows take effect.
     */
    @Test
    @Config(shadows = {LoggingUpdateManager.class, LoggingCrashManager.class, LoggingMetricsManager.class,
            LoggingAppEventsLogger.class}, instrumentedPackages = {"net.hockeyapp.android", "com.facebook.appevents"})
    public void trackingReachesEveryServiceOnlyOnline() {
        MainActivity activity = start();
        // Start-up logging is cleared, so only trackEvent's lines are checked.
        ShadowLog.clear();
        activity.trackEvent("Cat", "Act", "Lab");
        // Google Analytics logs the tracker id and the three fields.
        assertEquals("[UA-00000000-0 {category=Cat, action=Act, label=Lab}]", logs("GoogleAnalytics").toString());
        assertTrue(logs("FacebookAppEvents").get(0).contains("Category=Cat"));
        // HockeyApp receives category and action joined by " : ", without the label.
        assertEquals("[metrics event: Cat : Act]", logs("HockeyApp").toString());
        assertTrue(logs("PRETTY_LOGGER").toString().contains("Cat : Act"));

        ShadowLog.clear();
        // Offline, trackEvent must reach none of the four services.
        setOnline(false);
        activity.trackEvent("Cat", "Act", "Lab");
        for (String tag : new String[]{"GoogleAnalytics", "FacebookAppEvents", "HockeyApp", "PRETTY_LOGGER"}) {
            assertTrue(logs(tag).isEmpty());
        }
    }

    @Test
    @Config(shadows = {LoggingUpdateManager.class, LoggingCrashManager.class, LoggingMetricsManager.class,
            LoggingAppEventsLogger.class}, instrumentedPackages = {"net.hockeyapp.android", "com.facebook.appevents"})
    public void sdksAreSetUpRegisteredAndUnregisteredInOrder() {
        // Built step by step instead of with setup, so pause can follow resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        controller.resume();
        controller.pause();
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            lines.add(item.tag + ": " + item.msg);
        }
        String[] expected = {"HockeyApp: update manager registered", "FacebookAppEvents: app activated",
                "UnityAds: initialized", "GoogleAnalytics: set up", "OneAudience: initialized", "PollFish: initialized", "AdMob: banner resumed",
                "HockeyApp: crash manager registered, auto upload: true", "AdMob: banner paused",
                "HockeyApp: update manager unregistered", "FacebookAppEvents: app deactivated"};
        // Each expected line must appear in this order, matched by prefix, with any other lines
        // allowed in between. at counts how many were found.
        int at = 0;
        for (String line : lines) {
            if (at < expected.length && line.startsWith(expected[at])) {
                at++;
            }
        }
        // If any expected line is missing or out of order, at stays below the array length.
        assertEquals(expected.length, at);
    }

    @Test
    public void javaScriptDialogsAreCancelled() {
        WebChromeClient chrome = shadowOf(start().webView).getWebChromeClient();
        // These results have no receiver, so only their cancelled state is checked.
        JsResult alert = new JsResult(null);
        JsResult confirm = new JsResult(null);
        JsPromptResult prompt = new JsPromptResult(null);

        assertTrue(chrome.onJsAlert(null, "http://a.example/", "alert", alert));
        assertTrue(chrome.onJsConfirm(null, "http://a.example/", "confirm", confirm));
        assertTrue(chrome.onJsPrompt(null, "http://a.example/", "prompt", "", prompt));
        // Each dialog is reported as handled and its result is cancelled, so no page script waits
        // on a box.
        assertTrue(shadowOf(alert).wasCancelled() && shadowOf(confirm).wasCancelled() && shadowOf(prompt).wasCancelled());
    }
}
