package com.qq.ads;

import com.qq.e.comm.AdHost;
import com.qq.e.comm.MessageHandler;

import java.util.Map;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) ad controller: the host of an
 * ad page. Its WebViewClient registers its handler map here, and that map is
 * the one getHandlers() hands out, so handlers put there are reached by the client.
 */
public abstract class AdController extends AdHost {
	protected Map<String, MessageHandler> handlers;

	public void registerHandlers(Map<String, MessageHandler> handlers) {
		this.handlers = handlers;
	}

	public Map<String, MessageHandler> getHandlers() {
		return handlers;
	}
}
