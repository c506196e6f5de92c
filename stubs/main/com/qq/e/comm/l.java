package com.qq.e.comm;

import android.net.Uri;
import android.webkit.WebView;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) obfuscated message handler:
 * a(..) is handle(..) under its obfuscated name, so an l sits in the same
 * handler maps as the full-name handlers.
 */
public interface l extends MessageHandler {
    void a(Uri uri, f host, WebView view);

    @Override
    default void handle(Uri uri, AdHost host, WebView view) {
        a(uri, host, view);
    }
}
