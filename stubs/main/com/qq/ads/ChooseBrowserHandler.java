package com.qq.ads;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.qq.e.comm.AdHost;
import com.qq.e.comm.MessageHandler;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) handler of /choosebroswer:
 * offers the browsers that can open the message's url.
 */
public class ChooseBrowserHandler implements MessageHandler {
	@Override
	public void handle(Uri uri, AdHost ad, WebView view) {
		String url = uri.getQueryParameter("url");
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			Intent chooser = Intent.createChooser(intent, null);
			chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ad.getContext().startActivity(chooser);
		}
	}
}
