/*
 * Wraps a WebView that shows the app-wall page. The constructor wires in a client that dispatches
 * page messages, turns on JavaScript and fills the manager's device data; loadHtml then loads the
 * page the manager builds.
 */
package com.qq.e.appwall;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;

import com.cat.tools.CatQString;

public final class AppwallWebView extends WebView {
    protected AppwallWebViewClient client;
    private String html;
    private AppwallManager manager;

    protected AppwallWebView(Context context, AppwallManager manager) {
        super(context);
        if (client == null) {
            client = new AppwallWebViewClient(manager);
        }
        this.manager = manager;
        this.setWebViewClient(client);
        WebSettings set = getSettings();
        set.setSupportMultipleWindows(false);
        set.setSaveFormData(false);
        set.setSavePassword(false);
        set.setJavaScriptEnabled(true);
        this.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, 0, 0));
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // Runs in the constructor, so it always comes before loadHtml calls buildHtml and the data
        // script already holds the device fields.
        manager.putDeviceParams();
    }

    /**
     * 载入列表页
     */
    protected final void loadHtml() {
        // The page is built once per view and reused on later loads, so device data refreshed
        // after the first load is not picked up by this view.
        if (this.html == null) {
            this.html = manager.buildHtml();
        }
        this.loadDataWithBaseURL(CatQString.getHttpString(), html, "text/html",
                "utf-8", null);
    }

    protected final void syncData(String eventType, String data) {
        synchronized (this) {
        }
    }
}
