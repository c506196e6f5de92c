package com.qq.ads;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.qq.e.comm.AdHost;
import com.qq.e.comm.MessageHandler;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) handler of /loadurl: loads the
 * message's url into the ad view.
 */
public class LoadUrlHandler implements MessageHandler {
	@Override
	public void handle(Uri uri, AdHost host, WebView view) {
		String url = uri.getQueryParameter("url");
		if (!TextUtils.isEmpty(url))
			view.loadUrl(url);
	}
}
