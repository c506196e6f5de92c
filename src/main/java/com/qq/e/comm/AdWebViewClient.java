/*
 * Routes navigation from an ad page to handlers that work on an AdController. The constructor maps
 * message paths to handlers and then passes the map to the controller's registerHandlers.
 * shouldOverrideUrlLoading echoes gdtmsg URLs with the expected authority to GDTMOB.receiveMessage
 * and dispatches them by path along with the controller; other URLs go to an ACTION_VIEW intent on
 * the web view's context. Load errors are reported under loaderr with the path of the failing URL.
 */
package com.qq.e.comm;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cat.tools.CatQString;
import com.qq.ads.AdController;
import com.qq.ads.AppDetailHandler;
import com.qq.ads.AppsInfoHandler;
import com.qq.ads.BrowserOpenHandler;
import com.qq.ads.ChooseBrowserHandler;
import com.qq.ads.DestroyHandler;
import com.qq.ads.DetailDialogHandler;
import com.qq.ads.EventCallbackHandler;
import com.qq.ads.FillParamsHandler;
import com.qq.ads.HiddenHandler;
import com.qq.ads.HideHandler;
import com.qq.ads.InnerBrowserHandler;
import com.qq.ads.LoadUrlHandler;
import com.qq.ads.LogHandler;
import com.qq.ads.MarkTimeHandler;
import com.qq.ads.PingHandler;
import com.qq.ads.PopupDetailHandler;
import com.qq.ads.ShowHandler;
import com.qq.ads.StatusNotifyHandler;
import com.qq.e.report.Reporter;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理链接请求。
 */
public final class AdWebViewClient extends WebViewClient {
    private Map<String, MessageHandler> handlers;
    private AdController adHandler;

    public AdWebViewClient(AdController adHandler) {
        this.adHandler = adHandler;
        this.handlers = new HashMap<String, MessageHandler>();
        this.handlers.put("/loadurl", new LoadUrlHandler());
        this.handlers.put("/show", new ShowHandler());
        this.handlers.put("/hidden", new HiddenHandler());
        this.handlers.put("/innerbrowser", new InnerBrowserHandler());
        this.handlers.put("/appdetail", new AppDetailHandler());
        this.handlers.put("/popupad", new DetailDialogHandler());
        this.handlers.put("/choosebroswer", new ChooseBrowserHandler());
        this.handlers.put("/download", new DownloadHandler());
        this.handlers.put("/website", new BrowserOpenHandler());
        this.handlers.put("/hide", new HideHandler());
        this.handlers.put("/ping", new PingHandler());
        this.handlers.put("/marktime", new MarkTimeHandler());
        this.handlers.put("/destroy", new DestroyHandler());
        this.handlers.put("/fillparams", new FillParamsHandler());
        this.handlers.put("/appsinfo", new AppsInfoHandler());
        this.handlers.put("/log", new LogHandler());
        this.handlers.put("/adlog", new AdLogHandler());
        this.handlers.put("/mtareport", new MtaReportHandler());
        this.handlers.put("/statusnotify", new StatusNotifyHandler());
        this.handlers.put("/popupdetail", new PopupDetailHandler());
        this.handlers.put("/eventcb", new EventCallbackHandler());
        this.handlers.put("/appstatus", new AppStatusHandler());
        this.handlers.put("/startapp", new StartAppHandler());
        this.handlers.put("/cachesrc", new CacheSourceHandler());
        this.handlers.put("/sessionstorage", new SessionStorageHandler());
        this.handlers.put("/containerconfig", new ContainerConfigHandler());
        // Called after every built-in entry is in place, so the controller receives the full map.
        this.adHandler.registerHandlers(handlers);
    }

    @Override
    public final void onPageFinished(WebView webview, String url) {
        super.onPageFinished(webview, url);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Only the path is reported: a failing URL with path /a/b.js and query x=1 reports
        // /a/b.js, with scheme, host and query dropped.
        String failingPath = Uri.parse(failingUrl).getPath();
        // init is called right before report on each error.
        Reporter.init();
        Reporter.report("loaderr", failingPath);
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
                // Started from the web view's own context without NEW_TASK, unlike the app-wall
                // client, which adds that flag.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                webview.getContext().startActivity(intent);
            } else {
                // 针对有广点通返回值的url
                // 将url原样发回
                webview.loadUrl("javascript:GDTMOB.receiveMessage('" + toScriptString(url) + "')");
                // 按路径分派给对应的处理器
                String path = uri.getPath();
                // A path with no entry, whether built in or added through registerHandlers, is
                // echoed to the page but does nothing else.
                MessageHandler h = handlers.get(path);
                if (h != null) {
                    h.handle(uri, adHandler, webview);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always true, so the view never navigates on its own, even when an exception was caught
        // above.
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
