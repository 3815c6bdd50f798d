/*
 * Runs an in-app web browser (address bar, navigation buttons, WebView) and wraps it with ad,
 * analytics, crash-report and push-registration setup. onCreate counts launches in shared
 * preferences. Only when a network check passes does it build the native banner, the interstitials
 * of three ad networks, the analytics tracker and push registration; the browser widgets are wired
 * either way. Link clicks pass through shouldOverrideUrlLoading, which hands mail, phone and SMS
 * links to other apps, starts downloads, and advances a page counter that decides when an
 * interstitial is shown. The exitRequested flag, set by the back-press exit dialog, tells the ad
 * callbacks whether closing an ad should end the process.
 */
package descargar.ares.online;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.oneaudience.sdk.OneAudience;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.pollfish.constants.Position;
import com.pollfish.main.PollFish;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import descargar.ares.online.gcm.GcmCallback;
import descargar.ares.online.gcm.GcmPreferences;
import descargar.ares.online.gcm.GcmRegistration;
import descargar.ares.online.gcm.PushServerClient;

import java.net.MalformedURLException;
import java.net.URL;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.UpdateManager;
import net.hockeyapp.android.metrics.MetricsManager;

public class MainActivity extends AppCompatActivity {
    //Application context and activity reference
    Context appContext;
    /**
     * Holds this same instance; it is passed wherever an Activity rather than the application
     * context is needed, such as the interstitial constructors, the download callbacks and
     * UnityAds.show.
     */
    Activity activity;

    //Native Admob Object
    private LinearLayout adLayout;
    /**
     * Created only when onCreate finds a connection, so it stays null on offline launches;
     * onResume, onPause and onDestroy check for null before touching it.
     */
    private NativeExpressAdView bannerAd;
    //Interstitial Admob Object
    private InterstitialAd interstitialAd;
    //Native Facebook Object
    private NativeAd nativeAd;
    //Interstitial Facebook Object
    private com.facebook.ads.InterstitialAd fbInterstitialAd;
    //Interstitial Unity Ads Callback
    private final UnityAdsCallback unityAdsListener = new UnityAdsCallback();
    //Counter of opened pages, used to decide when to show an interstitial
    private int interstitialCounter = 1;
    //Events object for tracking
    private AppEventsLogger appEventsLogger;
    //Google Analytics object for app
    private GoogleAnalytics analytics;
    //Google Analytics object for tracking
    public Tracker tracker;

    //Widgets for the app
    WebView webView;
    /**
     * Shows the URL of each page as it starts loading, and is read back by loadUrlFromInput when
     * the user presses enter or the go button.
     */
    EditText urlInput;
    ImageButton starsButton, shareButton;
    //Shared preference object and the launch count variable
    SharedPreferences prefs;
    /**
     * Read from the "cuantasVeces" key, incremented and written back on every onCreate, so it is 1
     * on the very first launch.
     */
    private int launchCount;

    /**
     * Defaults to false, so during normal browsing the ad callbacks reload or do nothing;
     * onBackPressed is the only place that sets it to true.
     */
    private boolean exitRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        appContext = getApplicationContext();
        activity = MainActivity.this;

        // Update checks are registered once per creation, while both onPause and onDestroy
        // unregister them.
        registerUpdateManager();
        MetricsManager.register(getApplication());


        //Grabbing the preferences file, creating it if needed & increasing the launch count
        prefs = getSharedPreferences("Browser", Context.MODE_PRIVATE);
        // A missing key returns 0, so the first launch gives 1 after the increment below.
        launchCount = prefs.getInt("cuantasVeces", 0);
        launchCount++;
        // apply() writes in the background; the branches below use the in-memory value, not the
        // stored one.
        prefs.edit().putInt("cuantasVeces", launchCount).apply();

        // Example: the second launch reads 1, stores 2 and calls handleRepeatLaunch(this, 2); the
        // third reads 2, stores 3 and matches neither branch. From launch 13 on, neither branch
        // runs again.
        if (launchCount == 1) {
            //First launch of the app
            Utils.handleFirstLaunch(this, prefs);
        } else if (launchCount == 2 || launchCount == 4 || launchCount == 6 || launchCount == 8 || launchCount == 10 || launchCount == 12) {
            //This would be run on the 2, 4, 6, 8, 10 and 12 runs of the app
            Utils.handleRepeatLaunch(this, launchCount);
        }

        //GCM sender id and base url of the push server
        GcmPreferences.setSenderId(appContext, appContext.getResources().getString(R.string.sender));
        // The server URL is the "server" string resource with "push" appended; both values are
        // stored before registerGcm runs at the end of the online branch.
        GcmPreferences.setServerUrl(appContext, appContext.getResources().getString(R.string.server) + "push");


        //If the connection is OK to fetch ads, do the initialization, Analytics, Facebook and Admob.
        if (Utils.isOnline(this)) {
            //Native container for ads
            adLayout = (LinearLayout) findViewById(R.id.ads);

            //Initializing Native Admob with it's settings
            bannerAd = new NativeExpressAdView(this);
            // Full width with a height of 100, the same height the Facebook fallback below is
            // rendered with.
            bannerAd.setAdSize(new AdSize(AdSize.FULL_WIDTH, 100));
            bannerAd.setAdUnitId(getString(R.string.native_admob));
            // Added to the ads container before any result arrives; onAdFailedToLoad removes it
            // again so a Facebook view, if one loads, takes its place.
            adLayout.addView(bannerAd);
            //Request for the native ad
            bannerAd.loadAd(new AdRequest.Builder().build());

            //Initializing the Facebook Native
            nativeAd = new NativeAd(this, getString(R.string.native_fb));

            // Only onAdFailedToLoad and onAdClosed do any work; the other callbacks are left
            // empty.
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    // Runs on every Admob failure; the Facebook fallback is tried only when
                    // Utils.isFacebookAdsEnabled allows it, but the Admob error is tracked in both
                    // cases.
                    adLayout.removeView(bannerAd);
                    //Fall back to a Facebook native ad if Facebook ads are enabled
                    if (Utils.isFacebookAdsEnabled(appContext)) {
                        // A new Facebook listener object is created and attached on each Admob
                        // failure, after loadAd has been called.
                        nativeAd.loadAd();
                        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                //Track the error received
                                trackEvent("Facebook Ads", "Native", "Error: " + adError);

                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                //Render the Facebook native ad with the app colors
                                NativeAdViewAttributes attributes = new NativeAdViewAttributes()
                                        .setBackgroundColor(getResources().getColor(R.color.colorPrimary))
                                        .setTitleTextColor(Color.WHITE)
                                        .setDescriptionTextColor(Color.WHITE)
                                        .setButtonColor(Color.WHITE);

                                // The rendered view uses the primary color as background with
                                // white text and button, and is added to the same container the
                                // Admob view was removed from.
                                View adView = NativeAdView.render(MainActivity.this, nativeAd, NativeAdView.Type.HEIGHT_100, attributes);
                                adLayout.addView(adView);
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                //Track the click
                                trackEvent("Facebook Ads", "Native", "Click");
                            }
                        });
                    }
                    //Track the error received
                    trackEvent("Google Admob", "Native", "Error: " + i);
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                    //Track the closing
                    trackEvent("Google Admob", "Native", "Closed");
                }
            });

            //Setting up Interstitial Ad
            interstitialAd = new InterstitialAd(activity);
            // The ad unit id comes from the inter_admob string resource.
            interstitialAd.setAdUnitId(activity.getResources().getString(R.string.inter_admob));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    //Track the error received
                    trackEvent("Google Admob", "Interstitial", "Error: " + i);
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                    //Load a new ad on closing the Interstitial
                    loadInterstitial();
                }
            });
            // First request, made at startup so an ad may already be loaded by the first page that
            // qualifies.
            loadInterstitial();
            //Init Facebook
            FacebookSdk.sdkInitialize(this);
            // appEventsLogger is assigned only here, in the same online branch as tracker, which
            // is why trackEvent's null check on tracker also covers this logger.
            appEventsLogger = AppEventsLogger.newLogger(this);
            AppEventsLogger.activateApp(this);
            //Init Facebook Interstitial
            initFacebookInterstitial();
            //Init Unity Ads
            UnityAds.initialize(activity, appContext.getResources().getString(R.string.unity_ads), unityAdsListener);
            //Google Analytics
            analytics = GoogleAnalytics.getInstance(this);
            // Hits are queued on the device and dispatched every 1800 seconds, that is every
            // thirty minutes.
            analytics.setLocalDispatchPeriod(1800);
            //Establish the tracker object with the Analytics ID
            tracker = analytics.newTracker(getResources().getString(R.string.g_analytics));
            //Turn on features for tracking
            tracker.enableExceptionReporting(true);
            tracker.enableAdvertisingIdCollection(true);
            tracker.enableAutoActivityTracking(true);

            // Push registration happens only on launches that start online, and then only when
            // isPlayServicesAvailable returns true.
            registerGcm();
        }

        //main app setup
        urlInput = (EditText) findViewById(R.id.text_url);
        // These buttons are locals because they only need click listeners; the listener fields are
        // already set when onCreate runs, since field initializers run at construction.
        ImageButton goButton = (ImageButton) findViewById(R.id.btn_go);
        ImageButton backButton = (ImageButton) findViewById(R.id.btn_back);
        ImageButton forwardButton = (ImageButton) findViewById(R.id.btn_forward);
        ImageButton homeButton = (ImageButton) findViewById(R.id.btn_home);
        ImageButton refreshButton = (ImageButton) findViewById(R.id.btn_refresh);
        ImageButton stopButton = (ImageButton) findViewById(R.id.btn_stop);
        // Declared final so the anonymous WebView clients below can capture the overlay and the
        // progress bar.
        final TextView labelOverlay = (TextView) findViewById(R.id.label_overlay);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        //Set default visibility state
        progressBar.setVisibility(View.INVISIBLE);
        // Hidden and reset to zero until onPageStarted shows it.
        progressBar.setProgress(0);

        //Clicks on UI
        goButton.setOnClickListener(goClickListener);
        backButton.setOnClickListener(backClickListener);
        forwardButton.setOnClickListener(forwardClickListener);
        homeButton.setOnClickListener(homeClickListener);
        refreshButton.setOnClickListener(refreshClickListener);
        stopButton.setOnClickListener(stopClickListener);

        urlInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                //If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    //Hide the soft keyboard before loading the typed URL
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard through the focused view's window token before the
                    // typed URL is loaded.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    loadUrlFromInput();
                    // Only the key-down half of an enter press triggers a load, so one press loads
                    // once; returning true consumes it so the enter key is not typed into the
                    // field, while false lets every other key type normally.
                    return true;
                }
                return false;
            }
        });

        // The overlay stays hidden until a page starts loading.
        labelOverlay.setVisibility(View.INVISIBLE);

        //Webview setup
        webView = (WebView) findViewById(R.id.web_view);
        // An anonymous subclass of DownloadWebClient used here only for its WebViewClient
        // callbacks; a separate instance is installed as the download listener below.
        webView.setWebViewClient(new DownloadWebClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each time a page starts, focus moves from the address bar to the page.
                webView.requestFocus();
                // Keeps the address bar in step with the URL now loading, overwriting whatever the
                // user typed.
                urlInput.setText(url);
                labelOverlay.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides both loading indicators, which onPageStarted shows.
                progressBar.setVisibility(View.INVISIBLE);
                labelOverlay.setVisibility(View.INVISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
                // The checks below are independent, not else-if; the non-http check only takes
                // links that none of the scheme checks above handled. Returning true keeps the
                // WebView from loading the URL itself; false lets it load.
                boolean urlHandled = false;

                //email link handling
                if (MailTo.isMailTo(url)) {
                    // MailTo.parse splits the link into address, subject and body; any part the
                    // link lacks comes back null, hence the defaults below.
                    MailTo m = MailTo.parse(url);
                    String to = "";
                    String subject = "";
                    String body = "";

                    //Handle possible null values
                    if (m.getTo() != null) {
                        to = m.getTo();
                    }
                    if (m.getSubject() != null) {
                        subject = m.getSubject();
                    }
                    if (m.getBody() != null) {
                        body = m.getBody();
                    }

                    //Start an intent for sending email
                    Intent email = new Intent(Intent.ACTION_SEND);
                    // EXTRA_EMAIL expects an array of addresses, so the single address is wrapped
                    // in one.
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
                    email.putExtra(Intent.EXTRA_SUBJECT, subject);
                    email.putExtra(Intent.EXTRA_TEXT, body);
                    // The message/rfc822 type limits the chooser to apps that handle email.
                    email.setType("message/rfc822");
                    startActivity(Intent.createChooser(email, "Send email using:"));
                    urlHandled = true;
                }

                //contact links
                if (url.startsWith("tel:")) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    urlHandled = true;
                }

                if (url.startsWith("sms:") || url.startsWith("smsto:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    urlHandled = true;
                }

                // Example: an "intent:" or "market:" link reaches here, shows the toast and is
                // swallowed; a "tel:" link was already handled above, so it skips this check.
                if (!urlHandled && !url.startsWith("http")) {
                    Toast.makeText(MainActivity.this, "Unhandled URL scheme: " + url, Toast.LENGTH_SHORT).show();
                    urlHandled = true;
                }

                // Only http and https links advance the interstitial counter, including links that
                // also turn out to be downloads below.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    maybeShowInterstitial();
                }

                // Download URLs are swallowed whatever the outcome of the request below, so the
                // WebView never loads them itself.
                if (Utils.isDownloadUrl(url)) {


                    // The anonymous callback's no-argument method builds and enqueues the
                    // download; its one-argument method, which receives a permission name, only
                    // shows the no_permission toast.
                    com.a.a.a.a()
                            .a(activity,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    new com.a.a.b() {
                                        /*Handle permission requests*/
                                        @Override
                                        public void a() {
                                            Utils.showMessage(appContext, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.init_desc)), "SHORT");
                                            //Building up the request from DownloadManager.Request
                                            DownloadManager.Request myRequest = new DownloadManager.Request(Uri.parse(url)); // here we are passing url on which we are going to download the file.

                                            String filename = url.substring(url.lastIndexOf('/') + 1, url.length());

                                            myRequest.allowScanningByMediaScanner();
                                            // The system notification stays visible while
                                            // downloading and after the download completes.
                                            myRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                            // The file is saved under the public Downloads
                                            // directory with the name derived above.
                                            myRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);


                                            DownloadManager myManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                                            // After enqueue the system download service carries
                                            // out the transfer, independent of this activity.
                                            myManager.enqueue(myRequest);
                                        }

                                        @Override
                                        public void a(String permissionName) {
                                            //Permission denied
                                            Toast.makeText(MainActivity.this, String.valueOf(getResources().getText(R.string.no_permission)), Toast.LENGTH_SHORT).show();

                                        }
                                    });



                    //Download links are handled here
                    urlHandled = true;

                }

                // True keeps the WebView from loading the URL itself; false lets it navigate
                // normally.
                return urlHandled;
            }
        });

        //Downloads that the WebView starts itself
        webView.setDownloadListener(new DownloadWebClient());

        //Chrome client for the progress bar and for suppressing JavaScript dialogs
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Forwards the WebView's 0 to 100 progress straight to the bar.
                progressBar.setProgress(newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Cancelling closes the dialog without showing it: an alert just returns, a
                // confirm counts as No and a prompt gets no value. Returning true tells the
                // WebView the dialog was handled.
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                result.cancel();
                return true;
            }
        });

        //Button for rating app
        starsButton = (ImageButton) findViewById(R.id.app_stars);
        starsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //Track the click
                trackEvent("Home menu", "Action", "Rate stars");

                //Ask the user for a vote
                Toast toast = Toast.makeText(activity, activity.getString(R.string.rate_vote), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                //Open the app page in the store
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The market: URI opens this package's page in the store app.
                i.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(i);

            }
        });

        // Share
        shareButton = (ImageButton) findViewById(R.id.btn_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //Track the click
                trackEvent("Home menu", "Action", "Share");
                //Sharing the info of the app
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_title));
                // The shared text is the share_body string followed by a store web link built from
                // this app's package name.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_body) +
                        "\n https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        //Webview settings
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // JavaScript runs, but scripts cannot open new windows without a user action.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAppCacheEnabled(true);
        // DOM storage and the app cache are enabled for sites that rely on local storage.
        webSettings.setDomStorageEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        //One Audience
        OneAudience.init(this, getResources().getString(R.string.one_audience));

        //Checking the current connection, loading the default URL & default page
        if (Utils.isOnline(this)) {
            // The start page comes from Utils.getHomeUrl; offline, a long message is shown and no
            // page is loaded.
            webView.loadUrl(Utils.getHomeUrl(this));
        } else {
            Utils.showMessage(appContext, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.no_internet)), "LONG");
        }

        // The log adapter is added at the end of onCreate; trackEvent writes through Logger.d.
        Logger.addLogAdapter(new AndroidLogAdapter());

    }

    /**
     * Requests a new Admob interstitial ad.
     */
    private void loadInterstitial() {
        // A fresh request is built on each call; it runs at startup and after every close of the
        // interstitial.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the Admob interstitial if it is loaded and returns true if it was shown,
     * false otherwise.
     **/
    private boolean showLoadedInterstitial() {
        // The null check covers offline launches, where the interstitial was never created;
        // isLoaded is false while a load is pending or has failed, and returning false lets
        // showInterstitial fall through to the next network.
        if (interstitialAd != null && interstitialAd.isLoaded()) {

            interstitialAd.show();

            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //Hand the answer on to the permission helper
        com.a.a.a.a().a(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    final void loadUrlFromInput() {
        String url = urlInput.getText().toString();

        //Simple URL formatter
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        //Regex check to ensure valid URL
        if (!url.matches("^https?://.+")) {
            Toast.makeText(this, "Please enter a valid URL", Toast.LENGTH_SHORT).show();
        } else {
            // Online state is checked again at submit time, so a valid URL typed while offline
            // only shows the long message.
            if (Utils.isOnline(this)) {
                webView.loadUrl(url);
            } else {
                Utils.showMessage(appContext, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.no_internet)), "LONG");
            }
        }
    }

    /**
     * Listener fields like this one are created at construction, before onCreate attaches them to
     * the buttons.
     */
    private View.OnClickListener goClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            loadUrlFromInput();
        }
    };

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            goBack();
        }
    };

    private View.OnClickListener forwardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            goForward();
        }
    };

    private View.OnClickListener homeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            loadHome();
        }
    };

    private View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            reloadPage();
        }
    };

    private View.OnClickListener stopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            stopLoading();
        }
    };

    private void goBack() {
        // At the start of the history the back button does nothing.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    private void goForward() {
        // At the end of the history the forward button does nothing.
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    private void loadHome() {
        if (Utils.isOnline(this)) {
            // Same start page and offline handling as the first load in onCreate.
            webView.loadUrl(Utils.getHomeUrl(this));
        } else {
            Utils.showMessage(appContext, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.no_internet)), "LONG");
        }
    }

    private void reloadPage() {
        if (Utils.isOnline(this)) {
            webView.reload();
        } else {
            // Unlike the other offline messages, this one uses the short duration.
            Utils.showMessage(appContext, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.no_internet)), "SHORT");
        }
    }

    private void stopLoading() {
        // Stops the current load; onPageFinished then hides the progress bar and overlay.
        webView.stopLoading();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history; the exit dialog appears only when there is no page
        // to return to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // Every ad callback that sees this flag calls finish() and System.exit(0), so it must
            // be set before any interstitial can be shown from the exit dialog. No and cancelling
            // clear it again.
            exitRequested = true;
            //Show a custom Dialog for closing app
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Being cancelable lets the back key dismiss the dialog, which runs the cancel
            // listener below and clears exitRequested.
            dialog.setCancelable(true);

            //Inflating the layout of the dialog
            RelativeLayout dialoglayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.exit, null);
            //Defining the Yes button, dismissing the dialog and leaving the app
            Button yesbutton = (Button) dialoglayout.findViewById(R.id.yes);
            Button morebutton = (Button) dialoglayout.findViewById(R.id.more);
            //Defining the No button, dismissing the dialog
            Button nobutton = (Button) dialoglayout.findViewById(R.id.no);

            dialog.setContentView(dialoglayout);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialogInterface) {
                    exitRequested = false;
                }
            });
            dialog.show();

            yesbutton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();

                    // In this branch finish() is not called here. Closing the app is left to the
                    // Facebook or Unity callbacks that check exitRequested, or to showUnityAd when
                    // no ad is ready.
                    if (getString(R.string.exit_inter).equals("1") && Utils.isOnline(MainActivity.this)) {
                        //Show the Facebook interstitial only if Facebook ads are enabled
                        if (Utils.isFacebookAdsEnabled(MainActivity.this)) {
                            // Type 2 tries the Facebook interstitial first and falls back to
                            // Unity.
                            showInterstitial(2);
                        } else {
                            // Type 3 goes straight to Unity, whose showUnityAd finishes the
                            // activity if no ad is ready.
                            showInterstitial(3);
                        }

                    } else {
                        // Offline, or with exit_inter other than "1", the activity finishes at
                        // once without System.exit.
                        finish();
                    }

                }
            });

            morebutton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();

                    trackEvent("Exit menu", "Button", "More");

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(getString(R.string.exit_url)));
                    startActivity(i);

                    // Finishes right after launching the exit_url page; exitRequested stays true,
                    // as the activity is closing anyway.
                    finish();

                }
            });

            nobutton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    // Clearing the flag returns the ad callbacks to normal browsing behaviour.
                    exitRequested = false;

                }
            });
        }
    }

    /**
     * Tracks an event in the analytics services
     **/
    public void trackEvent(String category, String action, String label) {
        // Both checks must pass. After an offline launch tracker stays null, so every event in
        // this activity's lifetime is dropped even if the connection returns.
        if (Utils.isOnline(this)) {
            if (tracker != null) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(category).setAction(action)
                        .setLabel(label).build());

                Bundle params = new Bundle();
                params.putString("Category", category);
                params.putString("Action", action);
                params.putString("Label", label);
                // Sent to Facebook as a single "Track" event, with category, action and label as
                // parameters.
                appEventsLogger.logEvent("Track", params);
                // The metric name joins category and action; the label is left out here and in the
                // log line below.
                MetricsManager.trackEvent(category + " : " + action);
                Logger.d(category + " : " + action);
            }
        }
    }

    /**
     * When Facebook ads are disabled, fbInterstitialAd stays null and showFacebookInterstitial
     * always returns false.
     */
    private void initFacebookInterstitial() {
        //Only when Facebook ads are enabled
        if (Utils.isFacebookAdsEnabled(activity)) {
            fbInterstitialAd = new com.facebook.ads.InterstitialAd(activity, activity.getResources().getString(R.string.inter_fb));
            fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Dismissing while exiting ends the process; during browsing the next ad is
                    // requested at once so one is ready later.
                    if (exitRequested) {
                        finish();
                        System.exit(0);
                    } else {
                        fbInterstitialAd.loadAd();
                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    //Track the error received
                    trackEvent("FaceBook Ads", "Interstitial", "Error: " + adError);
                    // An error while exiting still ends the app, so leaving does not wait on an ad
                    // that failed.
                    if (exitRequested) {
                        finish();
                        System.exit(0);
                    }
                }

                @Override
                public void onAdLoaded(Ad adLoaded) {

                }

                @Override
                public void onAdClicked(Ad ad) {
                    //Track the click
                    trackEvent("FaceBook Ads", "Interstitial", "Click");
                    // Clicking the ad while exiting also ends the process, after the click is
                    // tracked.
                    if (exitRequested) {
                        finish();
                        System.exit(0);
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            // First load, made as soon as the listener is set.
            fbInterstitialAd.loadAd();
        }
    }

    private boolean showFacebookInterstitial() {
        // Show the Facebook interstitial if it exists and could be shown
        if (fbInterstitialAd != null && fbInterstitialAd.show()) {
            return true;
        }
        return false;
    }

    /**
     * Shows a Unity ad if one is ready. Unity is the last network tried, so while leaving with
     * no ad ready the app closes here.
     **/
    private void showUnityAd() {
        //Check if ad is Ready to Display.
        if (UnityAds.isReady()) {
            // Once the ad ends, UnityAdsCallback.onUnityAdsFinish decides whether to exit.
            UnityAds.show(activity);
        } else if (exitRequested) {
            // This path calls only finish(), without System.exit, unlike the ad callbacks.
            finish();
        }

    }

    public void maybeShowInterstitial() {

        // Both thresholds are parsed from string resources on every call; a non-numeric value
        // throws NumberFormatException.
        int next_inter = Integer.valueOf(getString(R.string.next_inter));
        int first_inter = Integer.valueOf(getString(R.string.first_inter));
        // The first ad is shown when the counter reaches the configured start
        if (interstitialCounter == first_inter) {
            // Example with first_inter 3 and next_inter 4: page 3 shows type 1, pages 7 and 11
            // pass the modulo test, and pages 1 and 2 give -2 and -1, so nothing is shown.
            showInterstitial(1);
        } else if ((interstitialCounter - first_inter) % next_inter == 0) {
            // After the first one, show an ad of a random type every next_inter pages
            showInterstitial(Utils.randomInt(1, 2));
        }
        // The counter advances on every http or https link, whether or not an ad was shown.
        interstitialCounter++;
    }

    public void showInterstitial(int type) {
        // When offline nothing is shown, whatever the type.
        if (Utils.isOnline(activity)) {
            switch (type) {
                case 1:
                    // Type 1 is the full chain: Admob, then Facebook, then Unity, each tried only
                    // if the one before showed nothing.
                    if (!showLoadedInterstitial()) {
                        if (!showFacebookInterstitial()) {
                            showUnityAd();
                        }
                    }
                    break;
                case 2:
                    if (!showFacebookInterstitial()) {
                        showUnityAd();
                    }
                    break;

                case 3:
                    showUnityAd();
                    break;
                default:
                    // Any other type value behaves exactly like type 2.
                    if (!showFacebookInterstitial()) {
                        showUnityAd();
                    }
                    break;
            }
        }
    }

    /**
     * Class implementing IUnityAdsListener interface for handling Unity ads displaying.
     **/
    private class UnityAdsCallback implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String placementId) {
        }

        @Override
        public void onUnityAdsStart(String placementId) {
        }

        @Override
        public void onUnityAdsFinish(String placementId,
                                     UnityAds.FinishState result) {
            //Leave the app only if the user asked to exit
            if (exitRequested) {
                finish();
                System.exit(0);
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            // The Unity error message is used as the event label.
            trackEvent("Unity Ads", "Fail", message);
            if (exitRequested) {
                finish();
                System.exit(0);
            }
        }
    }

    /**
     * Serves two roles: subclassed as the page client in onCreate, and installed on its own as the
     * WebView's download listener.
     */
    class DownloadWebClient extends WebViewClient implements DownloadListener {
        @Override
        public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            //Ask for the storage permission before downloading

            com.a.a.a.a()
                    .a(activity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            new com.a.a.b() {
                                /*Handle permission requests*/
                                @Override
                                public void a() {
                                    Utils.showMessage(appContext, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.init_desc)), "SHORT");
                                    //Building up the request from DownloadManager.Request
                                    DownloadManager.Request myRequest = new DownloadManager.Request(Uri.parse(url)); // here we are passing url on which we are going to download the file.

                                    try {
                                        // The URL object is built only to validate the string; a
                                        // malformed URL throws before anything is enqueued, so
                                        // nothing is downloaded and the stack trace is printed.
                                        new URL(url);

                                        // File name taken after the last slash, the same way as
                                        // for links caught in shouldOverrideUrlLoading.
                                        String filename = url.substring(url.lastIndexOf('/') + 1, url.length());

                                        myRequest.allowScanningByMediaScanner();
                                        myRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                        myRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);


                                        DownloadManager myManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                                        myManager.enqueue(myRequest);


                                    } catch (MalformedURLException e1) {
                                        e1.printStackTrace();
                                    }

                                }

                                @Override
                                public void a(String permissionName) {
                                    //Permission denied
                                    Toast.makeText(MainActivity.this, "Sorry, we need the Storage Permission to do that", Toast.LENGTH_SHORT).show();

                                }
                            });

        }
    }


    /**
     * Returns true only for SUCCESS; any other status, such as services missing or outdated, makes
     * registerGcm skip registration without tracking anything.
     */
    private boolean isPlayServicesAvailable() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(appContext);
        if (result == ConnectionResult.SUCCESS) {
            return true;
        }
        return false;
    }

    private void registerGcm() {
        if (this.isPlayServicesAvailable()) {
            // On success the token is forwarded to the push server; failures at either step are
            // tracked under "Register GCM".
            GcmRegistration.getInstance(appContext).register(new GcmCallback() {
                @Override
                public void onFailure(String s) {
                    trackEvent("Register GCM", "Fail", s);
                }

                @Override
                public void onSuccess(String s) {
                    // A null or empty token is tracked as an "Empty" failure and never sent to the
                    // server.
                    if (s != null && !s.isEmpty()) {
                        //Send the token to the push server
                        PushServerClient.getInstance(appContext).sendToken(s, new GcmCallback() {
                            @Override
                            public void onSuccess(String s) {
                                // The server's reply string becomes the event label.
                                trackEvent("Register GCM", "Ok", s);
                            }

                            @Override
                            public void onFailure(String s) {
                                trackEvent("Register GCM", "Fail", s);
                            }
                        });
                    } else {
                        //Empty token
                        trackEvent("Register GCM", "Fail", "Empty");
                    }

                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // PollFish is initialised on every resume, not just once, with its indicator at the top
        // right.
        PollFish.initWith(this, new PollFish.ParamsBuilder(getResources().getString(R.string.pollfish)).indicatorPosition(Position.TOP_RIGHT).build());
        //Resume the native ad
        if (bannerAd != null) {
            bannerAd.resume();
        }
        // Crash reports are checked on every resume.
        checkForCrashes();
    }

    @Override
    public void onPause() {
        //Pause the native ad
        if (bannerAd != null) {
            // The ad is paused before super.onPause, matching the resume in onResume.
            bannerAd.pause();
        }
        //unregistering any listeners when onPause
        unregisterUpdateManager();
        //Facebook onPause
        AppEventsLogger.deactivateApp(this);
        // Unlike onDestroy, this path also runs on every trip to the background.
        super.onPause();
    }

    @Override
    public void onDestroy() {
        //Destroying the native ad
        if (bannerAd != null) {
            // Releases the native ad view before the activity goes away.
            bannerAd.destroy();
        }
        //unregistering any listeners when onDestroy
        unregisterUpdateManager();
        //Facebook onDestroy
        AppEventsLogger.deactivateApp(this);
        super.onDestroy();
    }

    //HockeyApp registration
    private void checkForCrashes() {
        // A new CrashListener is created on each call, and its answer decides whether reports are
        // sent.
        CrashManager.register(this, new CrashListener());
    }

    private void registerUpdateManager() {
        UpdateManager.register(this);
    }

    private void unregisterUpdateManager() {
        UpdateManager.unregister();
    }

    public class CrashListener extends CrashManagerListener {
        @Override
        public boolean shouldAutoUploadCrashes() {
            // Returning true sends stored crash reports without asking the user first.
            return true;
        }
    }
}
