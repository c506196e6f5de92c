/*
 * Tests how the ad web view's handlers act on gdtmsg messages sent through
 * IntertitialAsdTest.message to an AdWebView built on an interstitial controller. The website
 * message opens its url in the browser named as package:class. When that browser is missing or
 * none is named, it uses the activity the package manager resolves for the url and sets
 * FLAG_ACTIVITY_NEW_TASK. The popupad message shows an AlertDialog titled by its title parameter,
 * and its items depend on the API level.
 */
package com.qq.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import com.qq.e.comm.AdWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The ad's link opens in the named or default browser; the popup offers details and download. */
@RunWith(RobolectricTestRunner.class)
public class AdHandlersTest {
	/**
	 * Registered only in this test's package manager, with a filter that accepts http view
	 * intents.
	 */
	private static final ComponentName BROWSER = new ComponentName("com.example.browser", "com.example.browser.Main");
	private Activity activity;
	private WebView page;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		page = new AdWebView(new InterstitialAdController(activity, new AdSize(300, 250, "inte"), "pos"));
	}

	private Intent message(String pathAndQuery) {
		IntertitialAsdTest.message(page, pathAndQuery);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void websiteOpensInNamedOrDefaultBrowser() {
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(BROWSER);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(BROWSER, filter);
		// Ends with an empty browser parameter, which the bare-site case below uses as it stands.
		String site = "/website?url=" + Uri.encode("http://ad.example/l") + "&browser=";

		Intent named = message(site + Uri.encode("com.example.browser:com.example.browser.Main"));
		assertEquals(BROWSER, named.getComponent());
		assertEquals("http://ad.example/l", named.getDataString());
		// Opening the named browser leaves out the new-task flag, unlike the fallback below.
		assertEquals(0, named.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

		Intent fallback = message(site + Uri.encode("com.example.gone:com.example.gone.Main"));
		assertEquals(BROWSER, fallback.getComponent());
		// The named package is not installed, so the resolved browser is used, with the new-task
		// flag as its only flag.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, fallback.getFlags());
		assertEquals(BROWSER, message(site).getComponent()); // no browser named

		// No activity handles ftp, so the intent goes out with no component set.
		Intent unhandled = message("/website?url=" + Uri.encode("ftp://ad.example/f"));
		assertNull(unhandled.getComponent());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, unhandled.getFlags());
		// With no url parameter, nothing is started.
		assertNull(message("/website"));
	}

	@Test
	public void popupOffersDownloadAndDetailsByApiLevel() {
		// detailurl is itself a query, ?url=..., so the inner link is encoded a second time inside
		// the outer value.
		String popup = "/popupad?title=Jewels&detailurl=" + Uri.encode("?url=" + Uri.encode("http://d.example/"));
		message(popup);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Jewels", shadowOf(dialog).getTitle());
		assertArrayEquals(new CharSequence[] { "下载", "详情", "取消" }, shadowOf(dialog).getItems());
		shadowOf(dialog).clickOnItem(0); // no download handler: nothing happens
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(dialog).clickOnItem(1);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// Details opens a chooser that wraps a view intent for the inner url.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("http://d.example/", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

		int level = Build.VERSION.SDK_INT;
		// With SDK_INT forced to 7 the dialog leaves out download, so item 0 becomes details; the
		// finally block restores the real level for other tests.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 7);
		try {
			message(popup);
			dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertArrayEquals(new CharSequence[] { "详情", "取消" }, shadowOf(dialog).getItems());
			shadowOf(dialog).clickOnItem(0);
			assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", level);
		}
		// Clears the shadow's record so that the null check sees only what the next message does.
		ShadowAlertDialog.reset();
		message("/popupad?title=Jewels");
		assertNull(ShadowAlertDialog.getLatestAlertDialog()); // no details: no dialog
	}
}
