package com.qq.ads;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) ad request; the ad server it
 * goes to is not rebuilt, so it carries nothing.
 */
public class AdRequest {
}
