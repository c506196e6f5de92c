package com.qq.e.appwall;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) app-wall screen: shows
 * AppwallManager's web view with the app-wall page.
 */
public class AppwallActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppwallWebView webView = AppwallManager.getInstance().createWebView();
        setContentView(webView);
        webView.loadHtml();
    }
}
