package com.qq.e.report;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) reporter to the ad server
 * (init, init with the app id, report a key and value): it only logs.
 */
public class Reporter {
    /** whether the SDK's reporting runs */
    public static boolean enabled = true;

    public static void init() {
    }

    public static void init(Context context, String appId) {
    }

    public static void report(String key, String value) {
        Log.d("gdt_mob_log", key + " " + value);
    }
}
