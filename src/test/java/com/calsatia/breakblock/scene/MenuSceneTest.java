/*
 * Drives the menu scene through GameHost after ten frames of fade-in. Taps open the how-to-play
 * page, the high-score list, the more-games screen, the store page and the select screen. Back
 * closes one page at a time, and with nothing open it finishes the activity. The pages are
 * overlays placed directly in the content view, so visibility is read from the overlay, not from
 * the inner view.
 */
package com.calsatia.breakblock.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.calsatia.breakblock.BreakBlockContentProvider;
import com.calsatia.breakblock.GameHost;
import com.cat.blockbattle.R;
import com.doodlemobile.gamecenter.MoreGamesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuSceneTest {
	private GameHost host;

	@Before
	public void start() {
		host = new GameHost();
		host.frames(10);
	}

	@After
	public void end() {
		host.finish();
	}

	/** Whether the overlay holding the view with this id is shown. */
	private boolean shown(int id) {
		View view = host.activity.findViewById(id);
		// Climbs to the ancestor sitting directly in the content view; the id must be in the
		// layout, or findViewById returns null and this line throws.
		while (view.getParent() instanceof View && ((View) view.getParent()).getId() != android.R.id.content)
			view = (View) view.getParent();
		return view.getVisibility() == View.VISIBLE;
	}

	private void score(int slevel, int flevel, String speed, int score) {
		ContentValues values = new ContentValues();
		values.put("slevel", slevel);
		values.put("flevel", flevel);
		values.put("speed", speed);
		values.put("score", score);
		host.activity.getContentResolver().insert(BreakBlockContentProvider.CONTENT_SCORERANK_URI, values);
	}

	@Test
	public void pagesOpenOverTheMenuAndBackClosesThem() {
		assertTrue("the feature strip shows once the menu has faded in", shown(R.id.ninja_feature_game));

		// Tap (240, 446) opens how-to-play in place of the feature strip.
		host.tap(240, 446);
		assertTrue(shown(R.id.how_to_play));
		assertFalse(shown(R.id.ninja_feature_game));
		host.key(KeyEvent.KEYCODE_BACK);
		assertFalse(shown(R.id.how_to_play));
		assertTrue(shown(R.id.ninja_feature_game));

		score(1, 3, "slow", 500);
		score(2, 5, "hard", 1200);
		// Tap (240, 616) opens the high scores; the list comes back highest first, so the row
		// inserted second is item 0.
		host.tap(240, 616);
		assertTrue(shown(R.id.high_score));
		ListView list = host.activity.findViewById(R.id.high_score);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(1200, ((Cursor) list.getAdapter().getItem(0)).getInt(((Cursor) list.getAdapter().getItem(0)).getColumnIndex("score")));
		host.key(KeyEvent.KEYCODE_BACK);
		assertFalse(shown(R.id.high_score));

		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue("Back with nothing open closes the activity", host.activity.isFinishing());
	}

	@Test
	public void buttonsOpenTheLeaderBoardTheStorePageAndTheGame() {
		// Tap (240, 531) opens the more-games screen.
		host.tap(240, 531);
		assertEquals(MoreGamesActivity.class.getName(),
				shadowOf(host.activity).getNextStartedActivity().getComponent().getClassName());

		// Tap (399, 79) asks the store for this package's page.
		host.tap(399, 79);
		Intent rate = shadowOf(host.activity).getNextStartedActivity();
		assertEquals("market://details?id=" + host.activity.getPackageName(), rate.getDataString());
		// From here, Robolectric refuses intents that no activity resolves, as on a device with no
		// store, so the second tap ends in a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		host.tap(399, 79);
		assertEquals("Market Not Work", ShadowToast.getTextOfLatestToast());

		// Tap (240, 361) opens the select screen and hides the feature strip.
		host.tap(240, 361);
		host.frames(8);
		assertTrue(host.scene() instanceof SelectScene);
		assertFalse(shown(R.id.ninja_feature_game));
	}
}
