package com.qq.e.appwall;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.qq.e.comm.AdHost;
import com.qq.e.comm.MessageHandler;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) app-wall handler of /website:
 * opens the message's url in the browser.
 */
class AppwallWebsiteHandler implements MessageHandler {
    @Override
    public void handle(Uri uri, AdHost host, WebView view) {
        String url = uri.getQueryParameter("url");
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            host.getContext().startActivity(intent);
        }
    }
}
