package com.qq.e.comm;

import android.util.Log;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) error reporting: it only logs the code
 * (305, 306, 307: DownloadService, GdtBrowserActivity, IntertitialAsdActivity missing).
 */
public class ErrorReporter {
    public static void report(int code) {
        Log.e("gdt_mob_log", "error " + code);
    }
}
