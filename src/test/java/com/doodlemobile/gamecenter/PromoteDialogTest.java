/*
 * Tests PromoteDialog, which offers a game from FeatureGamesFactory's shared list. Each test
 * resets the SDK state and then seeds the list through feature() before a dialog shows, because
 * the dialog checks the list when it is shown. The first test goes through the test activity's
 * button and checks that OK starts a view intent for the game's market link and closes the dialog.
 * The second test calls show() on one dialog again and again, changing the list and the network
 * between calls, to reach each case in which the dialog dismisses itself.
 */
package com.doodlemobile.gamecenter;

import static com.doodlemobile.gamecenter.GameTestActivityTest.online;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.doodlemobile.gamecenter.featuregames.FeatureGamesFactory;
import com.doodlemobile.gamecenter.model.feature.FeatureGame;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The promote dialog shows a featured game once a day, or dismisses itself. */
@RunWith(RobolectricTestRunner.class)
public class PromoteDialogTest {
	private static final String MARKET = "market://details?id=com.example.jewels";

	@Before
	public void setUp() throws Exception {
		// Puts the shared SDK state back to its start; the assertions below rely on beginning with
		// no featured games.
		GameTestActivityTest.freshSdk();
	}

	/**
	 * Appends one game to the shared list; calls add up rather than replace, so each test builds
	 * the list step by step.
	 */
	private static void feature(String market) {
		FeatureGamesFactory.getmGameList().add(new FeatureGame("Doodle", "Jewels", market, "", true));
	}

	@Test
	public void showsFeaturedGameOnceADayAndOpensItsStorePage() {
		feature(MARKET);
		GameTestActivity activity = Robolectric.buildActivity(GameTestActivity.class).setup().get();
		activity.findViewById(R.id.dialog).performClick();
		// ShadowDialog records the dialogs in the order they were shown, which is what indexes 0
		// and 1 below rely on.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		assertTrue(shown.get(0).isShowing());
		assertFalse(shown.get(1).isShowing()); // already shown today

		// One press of OK must both start the store page and dismiss the dialog.
		shown.get(0).findViewById(R.id.dm_dialog_ok).performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(MARKET, store.getDataString());
		assertFalse(shown.get(0).isShowing());
	}

	@Test
	public void dismissesWithoutNetworkGamesOrUninstalledGame() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PromoteDialog dialog = new PromoteDialog(activity, R.style.NobackDialog);
		dialog.show();
		assertFalse(dialog.isShowing()); // no games
		feature("market://details?id=" + activity.getPackageName());
		dialog.show();
		assertFalse(dialog.isShowing()); // only an installed game
		feature(MARKET);
		// The list now holds a game that is not installed, yet with the network off the dialog
		// still dismisses itself.
		online(activity, false);
		dialog.show();
		assertFalse(dialog.isShowing());
		online(activity, true);
		dialog.show();
		assertTrue(dialog.isShowing());
		FeatureGamesFactory.getmGameList().clear();
		// Gaining focus makes the dialog check the list again, so clearing the list while it shows
		// makes it dismiss.
		dialog.onWindowFocusChanged(true);
		assertFalse(dialog.isShowing()); // the game left the list

		// with no store, the download button says so
		feature(MARKET);
		PromoteDialog next = new PromoteDialog(activity, R.style.NobackDialog);
		next.create();
		// Makes the shadow require that an activity resolves each started intent, so the market
		// intent cannot start because no store is installed.
		shadowOf(activity.getApplication()).checkActivities(true);
		next.findViewById(R.id.dm_dialog_ok).performClick();
		// A failed store launch shows this toast and starts nothing.
		assertEquals("Market Not Work", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
