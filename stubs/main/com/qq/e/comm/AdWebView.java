package com.qq.e.comm;

import android.webkit.WebView;

import com.qq.ads.AdController;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) ad WebView: built from its
 * controller, it hands the ad page's links to an AdWebViewClient on that controller.
 */
public class AdWebView extends WebView {
    public AdWebView(AdController controller) {
        super(controller.getContext());
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new AdWebViewClient(controller));
    }
}
