package com.qq.ads;

import android.net.Uri;
import android.webkit.WebView;

import com.qq.e.comm.AdHost;
import com.qq.e.comm.MessageHandler;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) handler of /destroy: its owner keeps the
 * ad view (IntertitialAsd shows it again), so it does nothing.
 */
public class DestroyHandler implements MessageHandler {
	@Override
	public void handle(Uri uri, AdHost host, WebView view) {
	}
}
