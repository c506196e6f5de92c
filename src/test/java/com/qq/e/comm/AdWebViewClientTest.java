package com.qq.e.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebViewClient;

import com.qq.ads.AdSize;
import com.qq.ads.InterstitialAdController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The ad page's messages go to the handler of their path, other links open as views. */
@RunWith(RobolectricTestRunner.class)
public class AdWebViewClientTest {

	@Test
	public void messagesReachHandlersLinksOpenAndLoadErrorsAreReported() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdWebView page = new AdWebView(new InterstitialAdController(activity, new AdSize(300, 250, "inte"), "pos"));
		WebViewClient client = shadowOf(page).getWebViewClient();

		assertTrue(client.shouldOverrideUrlLoading(page, "gdtmsg:///hide"));
		assertEquals("javascript:GDTMOB.receiveMessage('gdtmsg:///hide')", shadowOf(page).getLastLoadedUrl());
		assertEquals(View.GONE, page.getVisibility());
		client.shouldOverrideUrlLoading(page, "gdtmsg:///show");
		assertEquals(View.VISIBLE, page.getVisibility());
		client.shouldOverrideUrlLoading(page, "gdtmsg:///loadurl?url=" + Uri.encode("http://ad.example/p"));
		assertEquals("http://ad.example/p", shadowOf(page).getLastLoadedUrl());
		client.shouldOverrideUrlLoading(page, "gdtmsg:///nohandler?q=');alert(1");
		assertEquals("javascript:GDTMOB.receiveMessage('gdtmsg:///nohandler?q=\\u0027\\u0029\\u003balert\\u00281')",
				shadowOf(page).getLastLoadedUrl());
		assertNull(shadowOf(activity).getNextStartedActivity());

		String[] links = { "http://ad.example/landing", "gdtmsg://elsewhere.example/show" };
		for (String link : links) {
			assertTrue(client.shouldOverrideUrlLoading(page, link));
			Intent view = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(link, view.getDataString());
		}

		ShadowLog.clear();
		client.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", "http://ad.example/page/a?b=1");
		assertEquals("loaderr /page/a", ShadowLog.getLogsForTag("gdt_mob_log").get(0).msg);
	}
}
