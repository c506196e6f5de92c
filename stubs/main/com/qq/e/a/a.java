package com.qq.e.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) obfuscated reporter to the ad
 * server (init, init with the app id, report a key and value): it only logs.
 */
public class a {
    public static void a() {
    }

    public static void a(Context context, String appId) {
    }

    public static void a(String key, String value) {
        Log.d("gdt_mob_log", key + " " + value);
    }
}
