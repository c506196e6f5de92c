package com.qq.e.comm;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) handler of /startapp: starts the
 * installed app "packagename".
 */
public class StartAppHandler implements MessageHandler {
    @Override
    public void handle(Uri uri, AdHost host, WebView view) {
        String packageName = uri.getQueryParameter("packagename");
        if (TextUtils.isEmpty(packageName))
            return;
        Intent intent = host.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            host.getContext().startActivity(intent);
        }
    }
}
