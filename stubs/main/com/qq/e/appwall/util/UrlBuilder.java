package com.qq.e.appwall.util;

import com.qq.e.appwall.AppwallManager;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) app-wall script address. The
 * ad server is not rebuilt: its host is an .example one, and no query is sent.
 */
public class UrlBuilder {
    public static String getBaseUrl() {
        return "http://appwall.ads.example/";
    }

    public static String getQuery(AppwallManager manager) {
        return "";
    }
}
