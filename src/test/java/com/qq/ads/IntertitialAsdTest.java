/*
 * Tests IntertitialAsd, whose ad web view is static and shared by every instance. setUp builds an
 * ad with a listener that counts receive and back callbacks, and calls loadAd so the page gets its
 * data. A receiveAdImg message reports the ad and gives it its apurl. show() then starts
 * IntertitialAsdActivity with that url, and showAsPopupWindown() puts the same web view in a
 * popup. In both cases the page is asked to expand the ad, and a closeInterstitialAd message
 * closes whichever one is showing.
 */
package com.qq.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.qq.e.comm.DownloadService;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The interstitial ad loads, shows in its activity or a popup, closes, tells its listener. */
@RunWith(RobolectricTestRunner.class)
public class IntertitialAsdTest {
	private static final String LANDING = "http://land.example/a";
	private Activity activity;
	private IntertitialAsd asd;
	private int received, backs;

	@Before
	public void setUp() {
		// onBack is static, so calling it first clears any ad an earlier test left up.
		IntertitialAsd.onBack(); // nothing showing
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		asd = new IntertitialAsd(activity, "app", "pos");
		asd.setAdListener(new IntertitialAsdListener() {
			public void onAdReceive() { received++; }
			public void onFail() {}
			public void onBack() { backs++; }
		});
		asd.loadAd();
	}

	/** The ad page sends a message, as its links reach the web view's client. */
	static void message(WebView page, String pathAndQuery) {
		// Calls the client directly with a gdtmsg url, as if the page had navigated to it;
		// pathAndQuery starts with a slash.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "gdtmsg://" + pathAndQuery);
	}

	@Test
	public void loadsAdShowsItInActivityAndCloses() {
		WebView page = IntertitialAsd.getAdWebView();
		// loadAd put HTML with a base URL into the page.
		assertNotNull(shadowOf(page).getLastLoadDataWithBaseURL());
		message(page, "/receiveAdImg?apurl=" + Uri.encode(LANDING));
		assertEquals(1, received);
		asd.show();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(IntertitialAsdActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(LANDING, intent.getStringExtra("apurl"));
		asd.show();
		assertNull(shadowOf(activity).getNextStartedActivity()); // shown already

		IntertitialAsdActivity shown = Robolectric.buildActivity(IntertitialAsdActivity.class, intent).setup().get();
		// Building the activity makes the page call expandAd with the landing url.
		assertEquals("javascript:GDTInterstitialAd.expandAd('" + LANDING + "');", shadowOf(page).getLastLoadedUrl());
		message(page, "/closeInterstitialAd");
		assertTrue(shown.isFinishing());
		assertEquals(1, backs);
		// Once the activity has closed, show() starts it again.
		asd.show();
		assertNotNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void popupWindowLocksOrientationUntilClosedAndBackLeavesActivity() {
		WebView page = IntertitialAsd.getAdWebView();
		message(page, "/receiveAdImg?apurl=" + Uri.encode(LANDING));
		asd.showAsPopupWindown();
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertSame(page, popup.getContentView());
		// The popup locks the activity to portrait, and both ways of closing it below put back
		// unspecified.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertEquals("javascript:GDTInterstitialAd.expandAd('" + LANDING + "');", shadowOf(page).getLastLoadedUrl());
		message(page, "/closeInterstitialAd");
		assertFalse(popup.isShowing());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());

		asd.showAsPopupWindown();
		popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		asd.closePopupWindow();
		assertFalse(popup.isShowing());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());

		asd.show();
		IntertitialAsdActivity shown = Robolectric.buildActivity(IntertitialAsdActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		shown.onBackPressed();
		assertTrue(shown.isFinishing());
		// Only Back in the activity counted; neither popup close above called onBack.
		assertEquals(1, backs);
	}

	@Test
	public void missingManifestEntriesAreReportedAndNoAdIsMade() throws Exception {
		Field ad = IntertitialAsd.class.getDeclaredField("ad");
		ad.setAccessible(true);
		// ad is static; clearing it lets the constructor decide again whether to make one.
		ad.set(null, null);
		new IntertitialAsd(activity, "app", "pos");
		// With every component declared, the constructor makes the ad.
		assertNotNull(IntertitialAsd.getAd()); // all declared
		Class<?>[] needed = { DownloadService.class, GdtBrowserActivity.class, IntertitialAsdActivity.class };
		String[] codes = { "error 305", "error 306", "error 307" };
		for (int i = 0; i < needed.length; i++) {
			ComponentName component = new ComponentName(activity, needed[i]);
			// Index 0 is a service and the others are activities, so each needs its own remove
			// call; removals are not undone, so later rounds still lack the earlier components,
			// and the check only looks for the round's own code among the logs.
			if (i == 0)
				shadowOf(activity.getPackageManager()).removeService(component);
			else
				shadowOf(activity.getPackageManager()).removeActivity(component);
			ad.set(null, null);
			ShadowLog.clear();
			new IntertitialAsd(activity, "app", "pos");
			assertNull(IntertitialAsd.getAd());
			String code = codes[i];
			assertTrue(code, ShadowLog.getLogsForTag("gdt_mob_log").stream().anyMatch(log -> log.msg.equals(code)));
		}
		// loadAd must return quietly when no ad was made.
		new IntertitialAsd(activity, "app", "pos").loadAd(); // no ad to load
	}
}
