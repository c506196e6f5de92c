/*
 * Checks the game-center side of a score submit. The settings singleton is cleared and one score
 * of 4200 is stored. A submit made offline opens nothing. A submit made online opens the profile
 * screen, whose text shows the stored best rather than the 100 passed in. A later tap on the score
 * page's submit button opens the leaderboard.
 */
package com.calsatia.breakblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cat.blockbattle.R;
import com.doodlemobile.gamecenter.DoodleMobileSettings;
import com.doodlemobile.gamecenter.GameCenterActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** From the game, Submit sends the best stored score, then opens profile or leaderboard. */
@RunWith(RobolectricTestRunner.class)
public class SubmitScoreTest {

	@Test
	public void submitSendsBestScoreAndOpensGameCenter() throws Exception {
		Field first = DoodleMobileSettings.class.getDeclaredField("gInstance");
		first.setAccessible(true);
		first.set(null, null); // a fresh game-center session: first open
		GameHost host = new GameHost();
		ContentValues row = new ContentValues();
		row.put("slevel", 1);
		row.put("flevel", 3);
		row.put("speed", 1);
		row.put("score", 4200);
		host.activity.getContentResolver().insert(BreakBlockContentProvider.CONTENT_SCORERANK_URI, row);

		// The current network is kept so that it can be restored after the offline step.
		ConnectivityManager cm = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		DoodleHelper.getInstance().submitScore(100);
		host.frame();
		// Neither submit leaves a dialog on screen.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(host.activity).getNextStartedActivity());

		shadowOf(cm).setActiveNetworkInfo(online);
		DoodleHelper.getInstance().submitScore(100);
		host.frame();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Intent profile = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(GameCenterActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(GameCenterActivity.PROFILE, profile.getStringExtra("classname"));
		// Building the started profile screen from its own intent renders the best score as text.
		Activity center = Robolectric.buildActivity(GameCenterActivity.class, profile).setup().get();
		assertTrue(text(center.getWindow().getDecorView()).contains("Best score: 4200"));

		// A second submit in the same session goes to the leaderboard, not to the profile.
		host.activity.findViewById(R.id.score_page_submit).performClick();
		host.frame();
		Intent board = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(GameCenterActivity.LEADERBOARD, board.getStringExtra("classname"));
	}

	/**
	 * Gathers the text of every TextView under view, depth first, one per line; other views add
	 * nothing but are still searched.
	 */
	private static String text(View view) {
		String text = view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			text += text(((ViewGroup) view).getChildAt(i));
		return text;
	}
}
