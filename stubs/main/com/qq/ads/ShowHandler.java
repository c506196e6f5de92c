package com.qq.ads;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.qq.e.comm.AdHost;
import com.qq.e.comm.MessageHandler;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) handler of /show: shows the ad view.
 */
public class ShowHandler implements MessageHandler {
	@Override
	public void handle(Uri uri, AdHost host, WebView view) {
		view.setVisibility(View.VISIBLE);
	}
}
