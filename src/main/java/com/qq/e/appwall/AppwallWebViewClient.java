/*
 * Routes navigation from the app-wall page. URLs with the gdtmsg scheme and the expected authority
 * are echoed back to the page's GDTMOB.receiveMessage and then passed, by path and together with
 * the manager, to one of the handlers registered in the constructor. Any other URL is opened
 * outside the view through an ACTION_VIEW intent. toScriptString makes the echoed URL fit inside a
 * single-quoted script string.
 */
package com.qq.e.appwall;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cat.tools.CatQString;
import com.qq.ads.LogHandler;
import com.qq.e.comm.AdLogHandler;
import com.qq.e.comm.AppStatusHandler;
import com.qq.e.comm.DownloadHandler;
import com.qq.e.comm.InstallAppHandler;
import com.qq.e.comm.MessageHandler;
import com.qq.e.comm.StartAppHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理JS发出的数据
 */
public final class AppwallWebViewClient extends WebViewClient {
    /**
     * 处理JS发出的数据
     */
    protected Map<String, MessageHandler> handlers;

    private AppwallManager manager;

    protected AppwallWebViewClient(AppwallManager manager) {
        this.manager = manager;
        this.handlers = new HashMap<String, MessageHandler>();
        // The ping and system download handlers take the manager's caches, so the manager's
        // CacheHelper must already exist; the manager's constructor creates it.
        this.handlers.put("/ping", new AppwallPingHandler(manager.getCache().getPingCache()));
        this.handlers.put("/download_sys", new SystemDownloadHandler(manager.getCache().getDownloadCache()));
        this.handlers.put("/download", new DownloadHandler());
        this.handlers.put("/installapp", new InstallAppHandler());
        this.handlers.put("/appsinfo", new AppwallAppsInfoHandler());
        this.handlers.put("/appstatus", new AppStatusHandler());
        this.handlers.put("/startapp", new StartAppHandler());
        this.handlers.put("/reloadpage", new ReloadPageHandler());
        this.handlers.put("/loadurl", new AppwallLoadUrlHandler());
        this.handlers.put("/website", new AppwallWebsiteHandler());
        this.handlers.put("/log", new LogHandler());
        this.handlers.put("/adlog", new AdLogHandler());
    }

    @Override
    public final void onPageFinished(WebView webview, String url) {
        super.onPageFinished(webview, url);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        // Builds a new view through the manager, which replaces the manager's stored view and
        // fills the device params again; the view passed in is left as it is.
        manager.createWebView();
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String url) {
        boolean hasFeedback = false;
        try {
            Uri uri = Uri.parse(url);
            if (uri != null && uri.isHierarchical()) {
                String scheme = uri.getScheme();
                // 针对有广点通返回值的url
                if (scheme.equals("gdtmsg") && uri.getAuthority().equals(CatQString.getEQQString())) {
                    hasFeedback = true;
                }
            }
            if (!hasFeedback) {
                Intent intent = new Intent();
                // NEW_TASK is set because the activity is started from the manager's context,
                // which need not be an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                manager.getContext().startActivity(intent);
            } else {
                // 针对有广点通返回值的url
                // 将url原样发回
                webview.loadUrl("javascript:GDTMOB.receiveMessage('" + toScriptString(url)
                        + "')");
                // 按路径分派给对应的处理器
                String path = uri.getPath();
                // A path with no entry is still echoed to the page but reaches no handler.
                MessageHandler h = handlers.get(path);
                if (h != null) {
                    h.handle(uri, manager, webview);
                }
            }
        } catch (Exception e) {
            // Any failure while parsing, opening or dispatching is printed and swallowed here.
            e.printStackTrace();
        }
        // Returning true in every case, including after a caught exception, keeps the WebView from
        // loading the URL itself.
        return true;
    }

    private static String toScriptString(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || "/:.?=&-_".indexOf(c) >= 0) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

}
