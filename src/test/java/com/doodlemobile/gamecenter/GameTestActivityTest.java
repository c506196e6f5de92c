/*
 * Checks the SDK's test screen button by button and supplies two helpers to the other game-center
 * tests. freshSdk resets static SDK state so that a test starts as a new process would. online
 * switches the shadow network on or off. A submit depends on that network: its toast reports
 * success when online and an error code when offline.
 */
package com.doodlemobile.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.doodlemobile.gamecenter.featurescreen.FeatureScreen;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The SDK's test screen and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class GameTestActivityTest {

	/** A fresh SDK session: settings, featured games and feature screen as at process start. */
	public static void freshSdk() throws Exception {
		Field settings = DoodleMobileSettings.class.getDeclaredField("gInstance");
		settings.setAccessible(true);
		// Clearing the static settings instance makes the next getInstance start a new session.
		settings.set(null, null);
		com.doodlemobile.gamecenter.featuregames.FeatureGamesFactory.getmGameList().clear();
		FeatureScreen.Clear();
		// AsyncTask work runs at once on the calling thread; the tests still idle the main looper
		// before reading results.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	public static void online(Context context, boolean on) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// On gives a connected Wi-Fi network; off leaves no active network at all.
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	@Test
	public void buttonsOpenScreensSubmitAndDialogs() throws Exception {
		freshSdk();
		GameTestActivity activity = Robolectric.buildActivity(GameTestActivity.class).setup().get();
		// The three game-center buttons open GameCenterActivity with the matching classname extra;
		// more games opens MoreGamesActivity with no extra, so its expected value is null.
		int[] buttons = { R.id.profile, R.id.leaderboard, R.id.friends, R.id.moregames };
		String[] screens = { GameCenterActivity.PROFILE, GameCenterActivity.LEADERBOARD, GameCenterActivity.FRIENDS, null };
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(i < 3 ? GameCenterActivity.class.getName() : MoreGamesActivity.class.getName(),
					started.getComponent().getClassName());
			assertEquals(screens[i], started.getStringExtra("classname"));
		}

		// No network has been set yet, and this first submit succeeds.
		activity.findViewById(R.id.submitscore).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Submit Score Success!", ShadowToast.getTextOfLatestToast());
		online(activity, false);
		activity.findViewById(R.id.submitscore).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Submit Score Error: -2", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.dialog).performClick();
		// Two dialogs went through show, and by the end neither is still showing.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			assertFalse(dialog.isShowing()); // offline: no promotion
	}
}
