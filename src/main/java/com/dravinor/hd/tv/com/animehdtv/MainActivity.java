/*
 * Hosts a WebView that browses a set of sites, with banner and interstitial ads around it. The
 * site list, accepted domains and pop-up messages come from a server reply that done() parses.
 * onCreate wires the WebView clients and calls prepaireApp, whose GetInforServer task calls back
 * done(). done() then either sends the user to PreparingActivity or loads the default site and
 * fills the site picker that the floating button reveals. Link clicks and page starts are checked
 * by isCorrectFilter against filterDomainAccept, which stays empty until done() fills it. Video
 * full screen moves the player into customViewContainer through myWebChromeClient, and
 * setFullScreen switches window flags and ads, with interstitials spaced by LAST_TIME_SHOW_FULL.
 */
package com.dravinor.hd.tv.com.animehdtv;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.melnykov.fab.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Activity implements LoadingInforDone, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Used for both MyLog.d and Log.d calls; only the Log.d calls reach logcat while MyLog's
     * switch is off.
     */
    private final String TAG = "AppLog";
    /**
     * Store page opened by the "Rate Now" button in rateMe.
     */
    private final String link = "https://play.google.com/store/apps/details?id=com.dravinor.hd.tv.com.animehdtv";
    WebView webview = null;
    private Activity mContext;
    private View mCustomView;
    ProgressWheel wheel;
    /**
     * Host substrings from the server's "filters" array. isCorrectFilter accepts a URL whose host
     * contains any of them. Before done() runs the list is empty, so every filtered URL is
     * refused.
     */
    List<String> filterDomainAccept = new ArrayList<>();
    private WebChromeClient.CustomViewCallback customViewCallback;
    private myWebChromeClient mWebChromeClient;
    private FrameLayout customViewContainer;
    /**
     * Site picker, made visible by the FAB and hidden again by dispatchTouchEvent when a touch
     * lands outside it.
     */
    ListView listSite;
    /**
     * Overwritten from preferences in onCreate. Once true, the launch counter stops and the rating
     * prompt no longer appears.
     */
    private boolean isRated = true;
    private int screenType = 0;
    /**
     * 1-based position in AppInfor.domains, set from defaulSite or from the row picked in
     * listSite.
     */
    private int currentSite = 1;
    /**
     * Picker labels "Site 1" to "Site n", one per server domain, built in done().
     */
    String[] values;
    /**
     * Static, so the value is shared by every instance of this activity.
     */
    private static boolean isFullScreen = false;
    FloatingActionButton fab;
    private Banner banner;
    /**
     * Launch counter kept in preferences; done() shows rateMe when it is a multiple of 4.
     */
    private int countStartApp;
    private StartAppAd startAppAd;
    SwipeRefreshLayout mainLayout;
    /**
     * Minimum gap in milliseconds (30 seconds) between two interstitials, checked in
     * onPageFinished and setFullScreen.
     */
    private static int SHOW_FULL_TIMEOUT = 30000;
    /**
     * Time of the last interstitial. Starting at 0 lets the first ready ad show at once.
     */
    private long LAST_TIME_SHOW_FULL = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        startAppAd = new StartAppAd(this);
        // Preloads an interstitial so isReady() can already be true when the first matching page
        // finishes.
        startAppAd.loadAd();
        setContentView(R.layout.main_cartoon_activity);
        banner = findViewById(R.id.startAppBanner);
        customViewContainer = findViewById(R.id.customViewContainer);
        wheel = findViewById(R.id.progress_wheel);
        wheel.setBarColor(Color.BLUE);
        listSite = findViewById(R.id.listSite);
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listSite.setVisibility(View.VISIBLE);
            }
        });
        webview = findViewById(R.id.webview);
        mWebChromeClient = new myWebChromeClient();
        webview.setWebChromeClient(mWebChromeClient);
        WebSettings webSettings = webview.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSaveFormData(true);
        // JavaScript is required for the autoplay script injected in onPageFinished.
        webSettings.setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Starts the first video element on the page. On a page without one, the script
                // fails inside the page and nothing else changes.
                view.loadUrl("javascript:(function() { " + "document.getElementsByTagName('video')[0].play(); " + "})()");
                wheel.setVisibility(View.GONE);
                MyLog.d(TAG, "onPageFinished " + url);
                String dataUrl = url;
                try {
                    URL tempUri = new URL(url);
                    String host = tempUri.getHost();
                    dataUrl = dataUrl.replace(host, "");
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // Only pages that look like a watch or anime page can trigger an interstitial.
                if (dataUrl.contains("/watch")||dataUrl.contains("/Anime")||dataUrl.contains("/anime")||dataUrl.contains("/Watch")||url.contains("gogoanime.io/")||url.contains("gogocartoon.to/")
                        )
                {
                    long currentTime = System.currentTimeMillis();
                    // Both conditions are needed: a loaded ad, and more than 30000 ms since the
                    // last one. For example, with the last ad at t=10000, a page at t=35000 is
                    // refused and one at t=41000 passes.
                    if (startAppAd.isReady()&& (currentTime - LAST_TIME_SHOW_FULL) > SHOW_FULL_TIMEOUT) {
                        Log.d(TAG, "call full ad");
                        LAST_TIME_SHOW_FULL = currentTime;
                        // The banner is hidden while the interstitial covers the screen. adHidden
                        // or adNotDisplayed brings it back.
                        banner.hideBanner();
                        startAppAd.showAd(new AdDisplayListener() {
                            @Override
                            public void adHidden(Ad ad) {
                                banner.showBanner();
                                // Reloading here lets the next gate check find a ready ad.
                                startAppAd.loadAd();
                            }

                            @Override
                            public void adDisplayed(Ad ad) {

                            }

                            @Override
                            public void adClicked(Ad ad) {
                            }

                            @Override
                            public void adNotDisplayed(Ad ad) {
                                banner.showBanner();
                                startAppAd.loadAd();
                            }
                        });
                    }
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                MyLog.d(TAG, "onPageStarted " + url);

                // Only accepted URLs show the spinner and reach the base handler. A URL containing
                // the block-notice text also passes.
                if (isCorrectFilter(url)||url.contains("This site maybe has been block your IP. Please choose other.")) {
                    wheel.setVisibility(View.VISIBLE);
                    super.onPageStarted(view, url, favicon);
                } else {
                    MyLog.d(TAG, "onPageStarted denied");
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                MyLog.d(TAG, "OverrideUrl " + url);
                if (isCorrectFilter(url)) {
                    // Accepted URLs are loaded in this same WebView rather than handed to another
                    // app.
                    view.loadUrl(url);
                } else {
                    MyLog.d(TAG, "OverrideUrl denied");
                    // Returning true cancels navigation to a refused host.
                    return true;
                }
                return false;
            }
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Returning null lets the WebView fetch every resource itself.
                return null;

            }
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return null;
            }

            @Override
            public void onLoadResource(WebView view, String url) {

            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

            }
        });
        mainLayout = findViewById(R.id.activity_main);
        // Pull-to-refresh calls onRefresh.
        mainLayout.setOnRefreshListener(this);

        // The server fetch runs asynchronously. mContext is assigned right after the task starts,
        // and done() relies on it.
        prepaireApp();
        mContext = this;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The default of 1 means the first launch stores 2, then 3, then 4. So done() shows the
        // rating prompt on the third launch, and on every fourth launch after that, until the user
        // rates.
        countStartApp =  prefs.getInt("START_APP_COUNT", 1);
        isRated =  prefs.getBoolean("RATE_APP", false);

        if (!isRated) {
            // Increment launch counter

            countStartApp++;
            prefs.edit().putInt("START_APP_COUNT", countStartApp).commit();
        }
        // The FAB stays hidden until done() loads a site.
        fab.hide();
        fab.setVisibility(View.GONE);

    }


    /**
     * Shows the rating dialog. "Rate Now" stores RATE_APP=true and opens the store page; "Later"
     * changes nothing, so the counter keeps running.
     */
    public void rateMe() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        dialog.setTitle("Rate Me");
        dialog.setMessage("If you enjoy this app, please take a moment to rate it. Thanks for your support!");
        dialog.setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
                // Persisting the flag stops both the counter in onCreate and future prompts.
                prefs.edit().putBoolean("RATE_APP", true).commit();
                isRated = true;
                Intent aIntent = new Intent(Intent.ACTION_VIEW);
                aIntent.setData(Uri.parse(link));
                startActivity(aIntent);

            }
        });
        dialog.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        dialog.show();
    }
    /**
     * Shows the server's event text. "View App" opens the store page of AppInfor.eventPackage;
     * "Later" just closes the dialog.
     */
    public void callEvent() {
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
        dialog.setTitle("Similar");
        dialog.setMessage(AppInfor.eventContent);
        dialog.setPositiveButton("View App", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String urlEvent = "https://play.google.com/store/apps/details?id="+AppInfor.eventPackage;
                Intent aIntent = new Intent(Intent.ACTION_VIEW);
                aIntent.setData(Uri.parse(urlEvent));
                startActivity(aIntent);

            }
        });
        dialog.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        dialog.show();
    }
    /**
     * Shows the server's notice. "Later" calls this method again, so the dialog comes back until
     * "View App" is pressed. dispatchTouchEvent also reopens it on each press while isNotify is
     * set.
     */
    public void callNotify() {
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
        dialog.setTitle("Alert");
        dialog.setMessage(AppInfor.notifyContent);
        dialog.setPositiveButton("View App", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String urlEvent = "https://play.google.com/store/apps/details?id="+AppInfor.notifyPackage;
                Intent aIntent = new Intent(Intent.ACTION_VIEW);
                aIntent.setData(Uri.parse(urlEvent));
                startActivity(aIntent);

            }
        });
        dialog.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                callNotify();
            }
        });
        dialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The banner height can change with orientation, so the margins are recomputed.
        setUpUiForAds();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        setUpUiForAds();
    }

    /**
     * Pushes the refresh layout and the FAB up above the banner. It converts the banner's pixel
     * height to dp and back with rounding. For example, a 150 px banner at density 3 is 50 dp.
     * That gives a bottom margin of 150 px for the layout and (50+16)*3+0.5 → 198 px for the FAB.
     */
    private void setUpUiForAds() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        final float scale = this.getResources().getDisplayMetrics().density;
        int height = banner.getHeight();
        float dpHeightBanner = height / displayMetrics.density;
        Log.d(TAG, "banner " + dpHeightBanner + " px " + height);
        // Set Offset for list view
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
        // left top right bottom
        int pixel = (int) ((dpHeightBanner * scale) + 0.5f);
        lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, pixel);
        mainLayout.setLayoutParams(lp);
        // Set Offset for FAB
        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) fab.getLayoutParams();
        int pixel2 = (int) (((dpHeightBanner + 16) * scale) + 0.5f);
        lp2.setMargins(lp2.leftMargin, lp2.topMargin, lp2.rightMargin, pixel2);
        fab.setLayoutParams(lp2);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the server notice is on, every touch is swallowed without being dispatched. Each
        // ACTION_DOWN reopens the notice.
        if (AppInfor.isNotify) {
            MyLog.d(TAG, "block");
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                callNotify();
            }
            return false;
        } else {
            Rect viewRect = new Rect();
            listSite.getGlobalVisibleRect(viewRect);
            // A touch outside the picker's visible rectangle hides it. The touch is still
            // dispatched, so it also reaches the page underneath.
            if (!viewRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                listSite.setVisibility(View.GONE);
            }
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Shows the spinner and starts the server request whose result arrives in done().
     */
    private void prepaireApp() {
        wheel.setVisibility(View.VISIBLE);
        GetInforServer gvs = new GetInforServer(this, this);
        gvs.execute();
    }
    private boolean isCorrectFilter(String value)  {
        URI url = null;
        boolean result = false;
        try {
            url = new URI(value);
            String domain = url.getHost();
            for (int i=0;i<filterDomainAccept.size();i++) {
                String key = filterDomainAccept.get(i);
                if (domain.contains(key)) return true;
            }
            if (domain.equals("https://cafemovie.me/pages/px/streaming.html")) result = false;
        } catch (Exception e) {
            return false;
        }
        return result;
    }

        @Override
    protected void onPause() {
        super.onPause();
        // WebView.onPause/onResume exist only from API 11, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webview.onPause();
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webview.onResume();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back first leaves a full-screen video.
            if(this.inCustomView())
            {
                hideCustomView();
                // hideCustomView already calls setFullScreen(false), so this runs it a second
                // time.
                setFullScreen(false);
                return true;
            }

            // Otherwise Back steps through the WebView history before leaving the activity.
            if (mCustomView == null && webview.canGoBack()) {
                webview.goBack();
                return false;
            }

            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean inCustomView() {
        MyLog.d(TAG, "inCustomView");
        return (mCustomView != null);
    }

    /**
     * Switches the window between video full screen and normal mode. Entering hides the FAB,
     * spinner and banner and keeps the screen on. Leaving restores them and may show an
     * interstitial under the same 30-second gate as onPageFinished.
     */
    public void setFullScreen(boolean value) {
        if (value) {
            isFullScreen = true;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            findViewById(R.id.activity_main).requestLayout();
            fab.hide();
            fab.setVisibility(View.GONE);
            wheel.setVisibility(View.GONE);
            banner.hideBanner();
        }
        else {
            isFullScreen = false;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            findViewById(R.id.activity_main).requestLayout();
            fab.show();
            fab.setVisibility(View.VISIBLE);
            long currentTime = System.currentTimeMillis();
            if (startAppAd.isReady()&& (currentTime - LAST_TIME_SHOW_FULL) > SHOW_FULL_TIMEOUT) {
                Log.d(TAG, "call full ad");
                LAST_TIME_SHOW_FULL = currentTime;
                banner.hideBanner();
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {
                        banner.showBanner();
                        startAppAd.loadAd();
                    }

                    @Override
                    public void adDisplayed(Ad ad) {

                    }

                    @Override
                    public void adClicked(Ad ad) {
                    }

                    @Override
                    public void adNotDisplayed(Ad ad) {
                        banner.showBanner();
                        startAppAd.loadAd();
                    }
                });
            } else {
                // When no interstitial is shown, the banner is restored directly, because entering
                // full screen hid it.
                banner.showBanner();
            }

        }
    }

    /**
     * Delegates to the chrome client, which restores the WebView and releases the player view.
     */
    public void hideCustomView() {
        MyLog.d(TAG, "hideCustomView");
        mWebChromeClient.onHideCustomView();
    }

    /**
     * Moves the WebView's full-screen video view into customViewContainer and back. mCustomView
     * and customViewCallback stay set while a video is full screen.
     */
    class myWebChromeClient extends WebChromeClient {
        private Bitmap mDefaultVideoPoster;
        private View mVideoProgressView;


        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback)
        {
            // The requested orientation is ignored; both overloads behave the same.
            onShowCustomView(view,callback);
        }


        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // if a view already exists then immediately terminate the new one


            MyLog.d(TAG, "onShowCustomView");
            // Full-screen mode is entered even when the new view is then refused.
            setFullScreen(true);
            if (mCustomView != null) {
                // A second full-screen view is rejected at once by reporting it hidden, so the
                // first one stays.
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            webview.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);
            customViewCallback = callback;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result)
        {
            // JavaScript alerts are confirmed without any dialog. Returning true tells the WebView
            // the alert was handled.
            result.confirm();
            return true;
        }

        @Override
        public View getVideoLoadingProgressView()
        {
            return super.getVideoLoadingProgressView();
        }

        @Override
        public void onHideCustomView() {
            MyLog.d(TAG, "onHideCustomView");
            // Runs before the null check, so leaving full screen, and a possible ad, happen even
            // with no custom view.
            setFullScreen(false);
            super.onHideCustomView();
            if (mCustomView == null)
                return;
            webview.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.GONE);
            // Hide the custom view.
            mCustomView.setVisibility(View.GONE);
            // Remove the custom view from its container.
            customViewContainer.removeView(mCustomView);
            // Tells the WebView the player left full screen. mCustomView is then cleared so
            // inCustomView becomes false.
            customViewCallback.onCustomViewHidden();
            mCustomView = null;
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }


    @Override
    public void done(String result) {
        // The literal "error" from the fetch task leads straight to the preparing screen.
        if (result.equals("error")) {
            MyLog.d(TAG, "get error "+result);
            AppInfor.isCert = true;
        } else {
            try {
                JSONObject jOb = new JSONObject(result);
                AppInfor.version = jOb.getInt("version");
                AppInfor.defaulSite = jOb.getInt("defaulSite");
                // The lists are cleared before refilling so that repeated replies do not add
                // duplicates.
                AppInfor.domains.clear();
                JSONArray domain = jOb.getJSONArray("domains");
                values = new String[domain.length()];
                for (int i = 0; i < domain.length(); i++) {
                    String url = domain.getJSONObject(i).getString("url");
                    AppInfor.domains.add(url);
                    values[i] = "Site " + (i+1);
                }

                filterDomainAccept.clear();
                JSONArray filters = jOb.getJSONArray("filters");
                for (int i = 0; i < filters.length(); i++) {
                    String dom = filters.getJSONObject(i).getString("domain");
                    filterDomainAccept.add(dom);
                }
                JSONObject event = jOb.getJSONObject("event");
                AppInfor.isEvent = event.getBoolean("isEvent");
                AppInfor.eventContent = event.getString("content");
                AppInfor.eventPackage = event.getString("package");

                JSONObject notify = jOb.getJSONObject("notify");
                AppInfor.isNotify = notify.getBoolean("isNotify");
                AppInfor.notifyContent = notify.getString("content");
                AppInfor.notifyPackage = notify.getString("package");
                // Note the key "inCert". A missing domain list or filter list also forces the
                // preparing screen.
                AppInfor.isCert = jOb.getBoolean("inCert");
                if (AppInfor.domains.size() == 0 || filterDomainAccept.size() == 0 )
                    AppInfor.isCert = true;
            } catch (Exception e) {
                AppInfor.isCert = true;
            }

        }
        // View work is posted to the UI thread, and skipped entirely if the activity is already
        // finishing.
        if (!mContext.isFinishing()) {
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    setColorProgress(AppInfor.defaulSite);
                    // Only one dialog appears, in this order: event, then notice, then rating
                    // prompt.
                    if (AppInfor.isEvent)  {
                        callEvent();
                    } else if (AppInfor.isNotify) {
                        callNotify();
                        // With a notice, the method returns early, so neither the preparing screen
                        // nor any site is loaded.
                        return;
                    }
                    else if (!isRated && countStartApp % 4 == 0 )  {
                        rateMe();
                    }
                    // Starting PreparingActivity with CLEAR_TASK removes this activity from the
                    // task.
                    if (AppInfor.isCert) {
                        Intent intent = new Intent(mContext, PreparingActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        currentSite = AppInfor.defaulSite;
                        // defaulSite is 1-based. For example, 2 loads domains.get(1). A value
                        // outside 1..n throws here.
                        String urlHome = AppInfor.domains.get(AppInfor.defaulSite-1);
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                                android.R.layout.simple_list_item_1,
                                android.R.id.text1, values);
                        listSite.setAdapter(adapter);
                        listSite.setOnItemClickListener(new AdapterView.OnItemClickListener()
                        {
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                            {
                                MyLog.d(TAG, "click " + position);
                                // Row positions are 0-based. For example, position 2 sets
                                // currentSite 3 and the third color, then loads domains.get(2).
                                currentSite = position+1;
                                setColorProgress(position+1);
                                listSite.setVisibility(View.GONE);
                                String url = AppInfor.domains.get(position);
                                // History is cleared so Back does not return to pages of the
                                // previous site.
                                webview.clearHistory();
                                webview.loadUrl(url);
                            }
                        });

                        fab.show();
                        fab.setVisibility(View.VISIBLE);
                        webview.loadUrl(urlHome);
                    }
                }
            });
        }
    }

    /**
     * Gives the spinner a fixed color for sites 1 to 5 and blue for any other value.
     */
    private void setColorProgress(int pos) {
        switch (pos) {
            case 1: wheel.setBarColor(Color.argb(255,225,45,104)); break;
            case 2: wheel.setBarColor(Color.argb(255,46,204,113)); break;
            case 3: wheel.setBarColor(Color.argb(255,3,151,214)); break;
            case 4: wheel.setBarColor(Color.argb(255,75,193,162)); break;
            case 5: wheel.setBarColor(Color.argb(255,92,140,38)); break;
            default: wheel.setBarColor(Color.BLUE); break;
        }
    }

    @Override
    public void onRefresh() {
        MyLog.d(TAG, "onRefresh");
        // The refresh indicator is dropped after 1500 ms, whether or not the reload has finished.
        webview.reload();
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                mainLayout.setRefreshing(false);
            }
        }, 1500);

    }
}
