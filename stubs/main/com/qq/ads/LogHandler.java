package com.qq.ads;

import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import com.qq.e.comm.AdHost;
import com.qq.e.comm.MessageHandler;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) handler of /log: logs the message.
 */
public class LogHandler implements MessageHandler {
	@Override
	public void handle(Uri uri, AdHost host, WebView view) {
		Log.d("gdt_mob_log", uri.toString());
	}
}
