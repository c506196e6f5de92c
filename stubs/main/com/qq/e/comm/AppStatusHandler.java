package com.qq.e.comm;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) handler of /appstatus: tells the
 * page's callback whether the app "packagename" is installed (1) or not (0).
 */
public class AppStatusHandler implements MessageHandler {
    @Override
    public void handle(Uri uri, AdHost host, WebView view) {
        String packageName = uri.getQueryParameter("packagename");
        String callback = uri.getQueryParameter("callback");
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(callback))
            return;
        int status = 1;
        try {
            host.getContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            status = 0;
        }
        view.loadUrl("javascript:" + callback + "('" + packageName + "'," + status + ")");
    }
}
