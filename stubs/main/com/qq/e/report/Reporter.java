package com.qq.e.report;

import android.util.Log;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) reporter to the ad server:
 * it only logs.
 */
public class Reporter {
    public static void init() {
    }

    public static void report(String key, String value) {
        Log.d("gdt_mob_log", key + " " + value);
    }
}
