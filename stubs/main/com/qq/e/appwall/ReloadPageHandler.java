package com.qq.e.appwall;

import android.net.Uri;
import android.webkit.WebView;

import com.qq.e.comm.AdHost;
import com.qq.e.comm.MessageHandler;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) app-wall handler of /reloadpage:
 * reloads the page.
 */
class ReloadPageHandler implements MessageHandler {
    @Override
    public void handle(Uri uri, AdHost host, WebView view) {
        view.reload();
    }
}
