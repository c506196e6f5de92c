package com.qq.e.comm;

import android.content.Context;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) obfuscated host type: what an
 * ad page's messages are handled for. AdHost is its full name and implements it.
 */
public interface f {
    /** The host's Context (AdHost.getContext()). */
    Context j();
}
