package com.qq.ads;

import com.qq.e.comm.MessageHandler;

import java.util.Map;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) obfuscated ad host: an
 * AdController whose l() is the handler map its WebViewClient dispatches with.
 */
public abstract class b extends AdController {
	public Map<String, MessageHandler> l() {
		return handlers;
	}
}
