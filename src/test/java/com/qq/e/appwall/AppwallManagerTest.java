/*
 * Tests AppwallManager, whose instance and web view are static fields. setUp clears the instance
 * by reflection and creates one for pos-1 with test ads off; current() reads the static web view.
 * The first test starts the wall activity and checks that the HTML loaded into the view holds
 * device and app values as quoted script entries. The second drives the view's client: gdtmsg
 * messages reach their handlers and are passed back to the page, other links open as new-task
 * views, and a load error puts a new web view in place.
 */
package com.qq.e.appwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.webkit.WebViewClient;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The app wall starts with a page carrying the device parameters; its client. */
@RunWith(RobolectricTestRunner.class)
public class AppwallManagerTest {
	private Activity activity;
	private AppwallManager manager;

	@Before
	public void setUp() throws Exception {
		Field instance = AppwallManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// The instance is static; clearing it makes create build a new manager for each test.
		instance.set(null, null);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		manager = AppwallManager.create(activity, "pos-1", false);
	}

	private static AppwallWebView current() throws Exception {
		Field view = AppwallManager.class.getDeclaredField("webView");
		view.setAccessible(true);
		return (AppwallWebView) view.get(null);
	}

	@Test
	public void startsAppwallWithDevicePage() throws Exception {
		// A label with an apostrophe and a backslash shows the escaping: both appear
		// backslash-escaped inside the quoted an value.
		activity.getApplicationInfo().nonLocalizedLabel = "Bob's \\ Bricks";
		AppwallManager.startAppwall();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AppwallActivity.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildActivity(AppwallActivity.class, intent).setup();
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(current()).getLastLoadDataWithBaseURL();
		assertEquals("text/html", page.mimeType);
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Each entry must appear exactly as written; the size values come from the same display
		// metrics the page was built from.
		String[] params = { "'posid':'pos-1'", "'adtype':'maw'", "'testad':false", "'sdkv':'1.3'",
				"'pn':'" + activity.getPackageName() + "'", "'w':'" + metrics.widthPixels + "'",
				"'h':'" + metrics.heightPixels + "'", "'an':'Bob\\'s \\\\ Bricks'", "'so':'portrait'", "'apil':'" + android.os.Build.VERSION.SDK_INT + "'",
				"<script src=http://appwall.ads.example/1.3/sdk.js></script>" };
		for (String param : params)
			assertTrue(param, page.data.contains(param));
	}

	@Test
	public void wallMessagesReachHandlersLinksOpenAndErrorsRebuildView() throws Exception {
		AppwallWebView view = manager.createWebView();
		WebViewClient client = shadowOf(view).getWebViewClient();
		client.shouldOverrideUrlLoading(view, "gdtmsg:///loadurl?url=" + Uri.encode("http://wall.example/2"));
		assertEquals("http://wall.example/2", shadowOf(view).getLastLoadedUrl());
		client.shouldOverrideUrlLoading(view, "gdtmsg:///reloadpage");
		// reloadpage reloads the view once, and the message is then passed on to the page's
		// receiveMessage.
		assertEquals(1, shadowOf(view).getReloadInvocations());
		assertEquals("javascript:GDTMOB.receiveMessage('gdtmsg:///reloadpage')", shadowOf(view).getLastLoadedUrl());

		client.shouldOverrideUrlLoading(view, "http://wall.example/app");
		Intent link = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://wall.example/app", link.getDataString());
		// A plain link starts a view intent in a new task.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, link.getFlags());

		client.onReceivedError(view, WebViewClient.ERROR_CONNECT, "connect", "http://wall.example/");
		// A connection error makes the manager replace its web view with a new one.
		assertNotSame(view, current());
	}
}
