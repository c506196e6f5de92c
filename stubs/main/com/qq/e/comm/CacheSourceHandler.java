package com.qq.e.comm;

import android.net.Uri;
import android.webkit.WebView;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) handler of /cachesrc: its work is with the ad server, which is not rebuilt, so it does nothing.
 */
public class CacheSourceHandler implements MessageHandler {
    @Override
    public void handle(Uri uri, AdHost host, WebView view) {
    }
}
