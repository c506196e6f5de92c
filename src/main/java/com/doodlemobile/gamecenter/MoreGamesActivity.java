/*
 * Hosts a full-screen WebView that shows the remote more-games page, with load progress shown in
 * the title bar. onCreate makes sure the analytics helper is initialized, records the host package
 * name and then builds the view: settings, a cache policy that clears the cache once a day using a
 * stamp kept in shared preferences, the clients, back-key handling and a JavaScript bridge named
 * "doodle". The WebViewClient records each page URL as it starts, and the bridge checks that URL
 * so it answers only while the more-games page is shown. The client also catches link taps. Market
 * links open a store intent and fall back to a web page. Web links load in place only when a
 * network is up; otherwise a dialog offers the network settings.
 */
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Date;
import java.util.List;

public class MoreGamesActivity extends Activity {
    private static final String TAG = "MoreGamesActivity";
    /**
     * Age limit in whole days; with 1, the cache is cleared once the stored stamp is at least 24
     * hours old.
     */
    private static final long CACHE_DAYS_DEFAULT = 1; 
    private static final String URL_MOREGAMES = "https://featured.gamecenter.example:8080/moregames/";
    
    private RelativeLayout mLayout = null;
    private WebView mWebView = null;
    private String mPkgName;
    private StringBuffer mInstalledPkgsBuf;
    private MyPreference mPrefer = null;
    // the page the view shows now; the bridge answers the more-games page only
    private volatile String mPageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView below, or Android throws.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);  
        
        mLayout = new RelativeLayout(this);
        setContentView(mLayout);
        
        // init doodle mobile
        if (!DoodleMobileAnaylise.getIsInitialized()) {
            DoodleMobileAnaylise.onCreate(this);
        }
        // The literal "null" fallback keeps the value non-null for the event labels and the bridge
        // reply.
        mPkgName = (DoodleMobileAnaylise.gPackageName == null) ? "null" : DoodleMobileAnaylise.gPackageName;
        // init webview
        initMoreGames();
        // init analyze
        DoodleMobileAnaylise.logEvent(1, "moregames", "Appear", "moregames in " + mPkgName, false);
    }
    
    private void initMoreGames() {
        // initialize webview cache control
        mPrefer = new MyPreference(this);
        // webview
        mWebView = new WebView(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        mLayout.addView(mWebView, lp);
        if (mWebView != null) {
            mWebView.requestFocus();
            // scrollbars overlay the content at the view edges
            mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            WebSettings settings = mWebView.getSettings();
            if (settings != null) {
                settings.setDefaultTextEncodingName("utf-8");
                settings.setAllowFileAccess(true);
                settings.setJavaScriptEnabled(true);
                // Runs only after mPrefer and mWebView are assigned, because the cache decision
                // reads the stamp and may clear the view's cache.
                setWebSettingsCache(settings);
            }
            // set the clients
            mWebView.setWebViewClient(new ClientWebView());
            mWebView.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int progress) {
                    setTitle("Loading...");
                    // WebChromeClient reports 0 to 100 but Activity.setProgress expects 0 to
                    // 10000, so 45 becomes 4500.
                    setProgress(progress * 100);
                    // 加载完顶时标题
                    if (progress == 100) {
                        setTitle("More Games");
                    }
                }
            });
            mWebView.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Back is consumed only while the view has history; otherwise false lets the
                    // activity's default back handling finish it.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if ((keyCode == KeyEvent.KEYCODE_BACK)
                                && mWebView.canGoBack()) {
                            mWebView.goBack();
                            return true;
                        }
                    }
                    return false;
                }
            });
            // add javascript interface
            Object jsInterface = new Object() {
                @JavascriptInterface
                public String getInstalledPackages() {
                    // Reads the volatile field once so the check and the decision use the same
                    // URL.
                    String page = mPageUrl;
                    if (page == null || !page.startsWith(URL_MOREGAMES)) {
                        return "";
                    }
                    try {
                        // A fresh buffer on each call keeps repeated calls from piling up. The
                        // reply is the SDK level, the host package and every installed package,
                        // joined by '=', e.g. "19=com.a.b=com.c.d".
                        mInstalledPkgsBuf = new StringBuffer();
                        String phoneOsVer = Build.VERSION.SDK;
                        mInstalledPkgsBuf.append(phoneOsVer).append("=");
                        mInstalledPkgsBuf.append(mPkgName).append("=");
                        List<PackageInfo> pkgLst = getPackageManager()
                                .getInstalledPackages(0);
                        for (PackageInfo pkgInfo : pkgLst) {
                            String pkgName = pkgInfo.packageName;
                            mInstalledPkgsBuf.append(pkgName).append("=");
                        }
                        // The buffer always ends with '=' at this point, with at least two fields
                        // before it, so deleting the last character removes only that separator.
                        int len = mInstalledPkgsBuf.length();
                        mInstalledPkgsBuf.delete(len - 1, len);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On failure a fixed package name is appended after whatever part of the
                        // buffer was already built.
                        mInstalledPkgsBuf.append("com.threed.bowling");
                    }
                    return mInstalledPkgsBuf.toString();
                }
            };
            // Page scripts reach the bridge as window.doodle.getInstalledPackages().
            mWebView.addJavascriptInterface(jsInterface, "doodle");
            // go to the website
            mWebView.loadUrl(URL_MOREGAMES);
        }
        
    }
    
    /**
     * Works out whole days since the last clear. With no stamp, getPreferDate returns 0, so the
     * first run clears the cache. For example, 30 hours gives 108000000 / 86400000 = 1, which
     * clears the cache and bypasses it; 20 hours gives 0, which serves cached pages first.
     */
    private void setWebSettingsCache(WebSettings settings) {
        if (mPrefer == null) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            return;
        }
        // Starting at Long.MAX_VALUE sends a failed read down the clear-cache branch.
        long days = Long.MAX_VALUE;
        Date now = new Date();
        try {
            days = (now.getTime() - mPrefer.getPreferDate()) / (1000*60*60*24);
        } catch (Exception e) {
            Log.w(TAG, "setWebSettingsCache() error, " + e.getMessage());
        }
        if (days >= CACHE_DAYS_DEFAULT) {
            mWebView.clearCache(true);  // will clear all cache
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // The stamp moves only on a clear, so the next one-day window counts from this clear.
            mPrefer.setPreferDate(now.getTime());
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }
    
    // load game detail page from market
    private void loadMarket(WebView view, String url) {
        try {
            Uri uri = Uri.parse(url);
            DoodleMobileAnaylise.logEvent(1, url.split("=")[1],
                    "Clicks", "moregames in " + mPkgName, false);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            e.printStackTrace();
            if (isOpenNetwork()) {
                String httpUrl = url.replace("market://", "http://play.google.com/store/apps/");
                view.loadUrl(httpUrl);
            } else {
                OpenNetWork();
            }
        }
    }
    
    // check whether a network is available
    private boolean isOpenNetwork() {
        boolean status = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and then the result stays
        // false.
        if (cm.getActiveNetworkInfo() != null) {
            status =  cm.getActiveNetworkInfo().isAvailable();
        }
        return status;
    }
    
    /**
     * Asks whether to open network settings; Yes picks a settings screen by SDK level, No just
     * closes the dialog.
     */
    private void OpenNetWork() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("No network").setMessage("Do you want to setup network?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    // ACTION_SETTINGS Added in API level 14.
                    // get SDK version
                    Intent intent = null;
                    String phoneOs = Build.VERSION.SDK;
                    // Build.VERSION.SDK is a string, so it is parsed here; a non-numeric value
                    // throws and ends in the catch below.
                    if (Integer.valueOf(phoneOs) >= 14) { // 4.0
                        intent = new Intent(Settings.ACTION_SETTINGS);
                    } else if (Integer.valueOf(phoneOs) >= 10) { // 2.3
                        intent = new Intent(
                                android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                    } else { // older versions
                        // Below level 10 the wireless settings screen is targeted by explicit
                        // component instead of an action.
                        intent = new Intent();
                        ComponentName comp = new ComponentName(
                                "com.android.settings",
                                "com.android.settings.WirelessSettings");
                        intent.setComponent(comp);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    startActivity(intent);
                } catch (Exception e) {
                    Log.w(TAG, "open network settings failed, please check...");
                    e.printStackTrace();
                }
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        
        // The stop is forwarded only if initialization happened, matching the guarded call in
        // onCreate.
        if (DoodleMobileAnaylise.getIsInitialized()) {
            DoodleMobileAnaylise.onStop(this);
        }
        
    }

    class ClientWebView extends WebViewClient {
        /**
         * Stores the URL before the page's scripts run, so the bridge checks against the page now
         * loading.
         */
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mPageUrl = url;
        }

        /**
         * Returning true for every URL means the WebView never navigates by itself; pages load
         * only through view.loadUrl here, and URLs that are neither market nor web links are
         * ignored.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("market:")) { // load market
                loadMarket(view, url);
            } else {
                if (url.contains("http") || url.contains("https")) { // load www
                    if (isOpenNetwork()) { // network is open
                        view.loadUrl(url);
                    } else {
                        OpenNetWork();
                    }
                }
            }
            return true;
        }
        
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            // After the toast, stepping back leaves the user on the last good page when there is
            // history.
            Toast.makeText(MoreGamesActivity.this, "Load url error, " + description, Toast.LENGTH_LONG).show();
            if(view.canGoBack())
                view.goBack();
        }
    }
    
    class MyPreference {
        private SharedPreferences mPrefer;
        /**
         * Holds the time of the last cache clear, in milliseconds.
         */
        private final String STR_PREFERDATE_KEY = "STR_NOWDATE";
        public MyPreference(Context context) {
            mPrefer = PreferenceManager.getDefaultSharedPreferences(context);
        }
        
        public void setPreferDate(long time) {
            // commit writes synchronously, so the stamp is stored before the cache decision
            // returns.
            mPrefer.edit().putLong(STR_PREFERDATE_KEY, time).commit();
        }
        
        public long getPreferDate() {
            return mPrefer.getLong(STR_PREFERDATE_KEY, 0);
        }
    }
    
}
