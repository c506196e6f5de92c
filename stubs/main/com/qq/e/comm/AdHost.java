package com.qq.e.comm;

import android.content.Context;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) host of an ad page: the
 * object its messages are handled for.
 */
public abstract class AdHost {
    public abstract Context getContext();
}
