package com.qq.ads;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.qq.e.comm.AdHost;
import com.qq.e.comm.MessageHandler;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) handler of /innerbrowser: opens
 * the message's url in the SDK's own browser, GdtBrowserActivity.
 */
public class InnerBrowserHandler implements MessageHandler {
	@Override
	public void handle(Uri uri, AdHost host, WebView view) {
		String url = uri.getQueryParameter("url");
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent();
			intent.setClass(host.getContext(), GdtBrowserActivity.class);
			intent.putExtra("url", url);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			host.getContext().startActivity(intent);
		}
	}
}
