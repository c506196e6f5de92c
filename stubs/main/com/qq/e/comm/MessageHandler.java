package com.qq.e.comm;

import android.net.Uri;
import android.webkit.WebView;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) handler of one gdtmsg:// path
 * sent by an ad page.
 */
public interface MessageHandler {
    void handle(Uri uri, AdHost host, WebView view);
}
