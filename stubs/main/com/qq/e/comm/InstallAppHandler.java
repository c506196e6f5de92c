package com.qq.e.comm;

import android.net.Uri;
import android.webkit.WebView;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) handler of /installapp: it installs what DownloadHandler fetched from the ad server, which is not rebuilt, so it does nothing.
 */
public class InstallAppHandler implements MessageHandler {
    @Override
    public void handle(Uri uri, AdHost host, WebView view) {
    }
}
