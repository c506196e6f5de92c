package com.qq.e.b;

import android.os.Build;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) obfuscated device facts:
 * a_3 is the device's API level.
 */
public class a {
    public static int a_3 = Build.VERSION.SDK_INT;
}
