package com.qq.e.b;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) obfuscated settings: b tells
 * whether its reporting runs (its reporter, com.qq.e.a.a, only logs).
 */
public class b {
    public static boolean b = true;
}
