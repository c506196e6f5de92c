package com.qq.ads;

import android.net.Uri;
import android.webkit.WebView;

import com.qq.e.comm.AdHost;
import com.qq.e.comm.MessageHandler;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) handler of /statusnotify: its work is with the ad server, which is not rebuilt, so it does nothing.
 */
public class StatusNotifyHandler implements MessageHandler {
	@Override
	public void handle(Uri uri, AdHost host, WebView view) {
	}
}
