/*
 * Checks the more-games screen, which loads a fixed page in a WebView and routes the links the
 * page follows. setUp builds the activity on a fresh SDK and takes the WebView and its client from
 * the layout. The tests then call the client's callbacks directly, as the page would. Store links
 * go to a store app, a web fallback or a network offer. Web links stay in the view, and load
 * errors show a toast and step back. A script interface hands the installed packages only to the
 * page itself.
 */
package com.doodlemobile.gamecenter;

import static com.doodlemobile.gamecenter.GameTestActivityTest.online;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The more-games page, its links, the offline offer and the installed-packages call. */
@RunWith(RobolectricTestRunner.class)
public class MoreGamesActivityTest {
	private static final String MARKET = "market://details?id=com.example.jewels";
	private static final String PAGE = "https://featured.gamecenter.example:8080/moregames/";
	private MoreGamesActivity activity;
	private WebView page;
	private WebViewClient client;

	@Before
	public void setUp() throws Exception {
		GameTestActivityTest.freshSdk();
		activity = Robolectric.buildActivity(MoreGamesActivity.class).setup().get();
		page = page(activity);
		client = shadowOf(page).getWebViewClient();
	}

	private static WebView page(MoreGamesActivity activity) {
		// The WebView is the first child of the content view's first child; any change to that
		// layout breaks every test here.
		return (WebView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	@Test
	public void loadsPageKeepsStoreLinksInStoreAndWebLinksInView() {
		assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
		// A true result means the client handled the link itself, here by starting a view intent.
		assertTrue(client.shouldOverrideUrlLoading(page, MARKET));
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(MARKET, store.getDataString());
		// A web link loads in the same view and starts nothing.
		client.shouldOverrideUrlLoading(page, "http://games.example/jewels");
		assertEquals("http://games.example/jewels", shadowOf(page).getLastLoadedUrl());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void storeFallbackOfflineOfferErrorsCacheAndPackages() throws Exception {
		shadowOf(activity.getApplication()).checkActivities(true); // no store app
		client.shouldOverrideUrlLoading(page, MARKET);
		// With no activity able to take the market intent, the same id opens as a web store page.
		assertEquals("http://play.google.com/store/apps/details?id=com.example.jewels", shadowOf(page).getLastLoadedUrl());

		online(activity, false);
		// Offline, a store link brings up the offer to set up the network instead of loading
		// anything.
		client.shouldOverrideUrlLoading(page, MARKET);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to setup network?", shadowOf(offer).getMessage());
		// Lets the settings intent start, so the positive button can open the system settings.
		shadowOf(activity.getApplication()).checkActivities(false);
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		client.shouldOverrideUrlLoading(page, "http://games.example/jewels");
		// Offline, even a web link only brings the offer up again, so the last loaded url stays as
		// it was.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != offer); // offered again, not loaded
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://play.google.com/"));

		// With history to go back to, a load error shows a toast and steps back once.
		shadowOf(page).setCanGoBack(true);
		client.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", "http://games.example/");
		assertEquals("Load url error, host lookup", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(page).getGoBackInvocations());

		// first open of the day refreshes the cache, a later one reads it
		assertEquals(WebSettings.LOAD_NO_CACHE, page.getSettings().getCacheMode());
		assertTrue(shadowOf(page).wasClearCacheCalled());
		MoreGamesActivity again = Robolectric.buildActivity(MoreGamesActivity.class).setup().get();
		assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, page(again).getSettings().getCacheMode());

	}

	/** The page asks for the installed packages; a page followed away from it gets none. */
	@Test
	public void onlyTheMoreGamesPageGetsTheInstalledPackages() throws Exception {
		// The page's script reaches this object under the name doodle; here its method is invoked
		// by reflection.
		Object doodle = shadowOf(page).getJavascriptInterface("doodle");
		// The answer depends on the url of the last page started.
		client.onPageStarted(page, PAGE, null);
		String packages = (String) doodle.getClass().getMethod("getInstalledPackages").invoke(doodle);
		// The string starts with the SDK level and this package, and ends with this package.
		assertTrue(packages, packages.startsWith(android.os.Build.VERSION.SDK_INT + "=" + activity.getPackageName() + "="));
		assertTrue(packages, packages.endsWith("=" + activity.getPackageName()));
		// Once a page other than PAGE has started, the method returns an empty string.
		client.onPageStarted(page, "http://games.example/jewels", null);
		assertEquals("", doodle.getClass().getMethod("getInstalledPackages").invoke(doodle));
	}
}
