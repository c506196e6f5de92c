package com.qq.e.appwall.util;

import android.content.Context;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) context set-up: keeps the
 * application context for the lookups that take none (DeviceInfo's location).
 */
public class ContextInitializer {
    static Context context;

    public ContextInitializer(Context context) {
        ContextInitializer.context = context.getApplicationContext();
    }
}
