package com.qq.e.appwall;

import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;

import com.qq.e.comm.AdHost;
import com.qq.e.comm.MessageHandler;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) app-wall handler of /ping: the
 * pings it would keep in its cache go to the ad server, which is not rebuilt, so
 * it does nothing.
 */
class AppwallPingHandler implements MessageHandler {
    AppwallPingHandler(SharedPreferences cache) {
    }

    @Override
    public void handle(Uri uri, AdHost host, WebView view) {
    }
}
