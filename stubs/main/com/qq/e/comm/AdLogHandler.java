package com.qq.e.comm;

import android.net.Uri;
import android.webkit.WebView;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) handler of /adlog: its work is with the ad server, which is not rebuilt, so it does nothing.
 */
public class AdLogHandler implements MessageHandler {
    @Override
    public void handle(Uri uri, AdHost host, WebView view) {
    }
}
