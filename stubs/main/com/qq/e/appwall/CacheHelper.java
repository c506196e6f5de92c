package com.qq.e.appwall;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) app-wall caches: the app's
 * preferences where pings and downloads for the ad server would be kept.
 */
class CacheHelper {
    private Context context;

    CacheHelper(Context context) {
        this.context = context;
    }

    SharedPreferences getPingCache() {
        return context.getSharedPreferences("gdt_ping_cache", Context.MODE_PRIVATE);
    }

    SharedPreferences getDownloadCache() {
        return context.getSharedPreferences("gdt_download_cache", Context.MODE_PRIVATE);
    }
}
