package com.qq.e.appwall;

import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;

import com.qq.e.comm.AdHost;
import com.qq.e.comm.MessageHandler;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) app-wall handler of /download_sys:
 * the downloads it would keep in its cache come from the ad server, which is not
 * rebuilt, so it does nothing.
 */
class SystemDownloadHandler implements MessageHandler {
    SystemDownloadHandler(SharedPreferences cache) {
    }

    @Override
    public void handle(Uri uri, AdHost host, WebView view) {
    }
}
