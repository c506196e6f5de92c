package com.qq.ads;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) handler of /choosebroswer:
 * offers the browsers that can open the message's url.
 */
public class ChooseBrowserHandler implements com.qq.e.comm.l {
	@Override
	public void a(Uri uri, com.qq.e.comm.f ad, WebView view) {
		String url = uri.getQueryParameter("url");
		if (c.a.b(url)) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			Intent chooser = Intent.createChooser(intent, null);
			chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ad.j().startActivity(chooser);
		}
	}
}
