package com.qq.e.comm;

import android.content.Context;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) host of an ad page: the
 * object its messages are handled for. f is its obfuscated name.
 */
public abstract class AdHost implements f {
    public abstract Context getContext();

    @Override
    public Context j() {
        return getContext();
    }
}
