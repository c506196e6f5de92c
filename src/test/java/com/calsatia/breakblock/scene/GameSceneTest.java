/*
 * Plays level 1 through GameHost and checks its rules by reading the world directly. Each test
 * starts from the menu, opens the select screen and taps level 1. It then moves the ball by
 * touches or by setting the position and velocity of its body. shoot aims the ball at one cell of
 * row 4 and waits for that cell to change. In world coordinates, a negative y velocity moves the
 * ball up. Some tests edit the map and the brick count by hand, then read saved scores back from
 * the content provider.
 */
package com.calsatia.breakblock.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.physics.box2d.Body;
import com.calsatia.breakblock.BreakBlockContentProvider;
import com.calsatia.breakblock.GameHost;
import com.calsatia.breakblock.GamePreference;
import com.cat.blockbattle.R;
import com.doodlemobile.gamecenter.GameCenterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Level 1 (data/levels_meya.txt): its bottom row 4 holds, from the left, 4, a gift brick, 4, 9,
 * 4, a gift brick, 19, a gift brick, 4, 9, 4, a gift brick, 4; unbreakable bricks sit below
 * columns 0 and 12.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSceneTest {
	private static final int BOTTOM = 4;
	private GameHost host;
	private GameScene game;
	private RealWorld world;

	@Before
	public void start() {
		// On the menu, tap (240, 361) opens the select screen; there, tap (240, 169) starts level
		// 1.
		host = new GameHost();
		host.frames(10);
		host.tap(240, 361);
		host.frames(10);
		host.tap(240, 169);
		host.frames(10);
		game = (GameScene) host.scene();
		world = game.world;
		host.frames(30);
	}

	@After
	public void end() {
		host.finish();
	}

	private Body ball() {
		return world.player.body;
	}

	private void launch() {
		// Pressing and releasing at one spot frees the waiting ball; the frame after each event
		// lets the scene handle it.
		host.touch(MotionEvent.ACTION_DOWN, 240, 700);
		host.frame();
		host.touch(MotionEvent.ACTION_UP, 240, 700);
		host.frame();
	}

	/** Sends the ball straight up from below a cell of row 4 and runs frames until it changes. */
	private void shoot(int col) {
		int before = world.map[BOTTOM][col];
		// Column col is centred at x 3.6 + 3.4 * col, so column 2 is at 10.4 and column 6 at 24.0;
		// the ball rises from y 26, below the rows.
		ball().setTransform(3.6f + 3.4f * col, 26, 0);
		ball().setLinearVelocity(0, -42);
		// Runs at most 40 frames, so a shot that changes nothing returns with the cell as it was.
		for (int i = 0; i < 40 && world.map[BOTTOM][col] == before; i++)
			host.frame();
	}

	private int scoreRows() {
		Cursor c = host.activity.getContentResolver().query(BreakBlockContentProvider.CONTENT_SCORERANK_URI, null, null, null, null);
		int count = c.getCount();
		c.close();
		return count;
	}

	@Test
	public void thePaddleFollowsTheFingerAndReleaseLaunchesTheBall() {
		assertEquals(26, world.brickNumber);
		host.touch(MotionEvent.ACTION_DOWN, 150, 700);
		host.frames(60);
		// With the finger at x 150, the paddle centre settles near world x 15.
		assertEquals(15, world.stick.body.getPosition().x, 0.2f);
		assertEquals("the ball waits on the paddle", world.stick.body.getPosition().x, ball().getPosition().x, 0.1f);
		host.touch(MotionEvent.ACTION_UP, 150, 700);
		host.frames(2);
		assertTrue("launched " + ball().getLinearVelocity(), ball().getLinearVelocity().y < 0);

		for (int i = 0; i < 100 && world.gameScore == 0; i++)
			host.frame();
		assertTrue("score " + world.gameScore, world.gameScore > 0);
		assertEquals(25, world.brickNumber);
		assertTrue("the ball bounced back down", ball().getLinearVelocity().y > 0);

		// The finger moves to x 470, far from the ball, so the next fall is a miss.
		host.touch(MotionEvent.ACTION_DOWN, 470, 700);
		host.touch(MotionEvent.ACTION_UP, 470, 700);
		for (int i = 0; i < 400 && world.gameLife == 3; i++)
			host.frame();
		assertEquals("a lost ball costs a life", 2, world.gameLife);
		host.frames(2);
		// After a lost ball, the ball waits motionless again.
		assertEquals(0, ball().getLinearVelocity().len(), 0.01f);
	}

	@Test
	public void bricksScoreByTypeAndTheHardOneTakesTwoHits() {
		launch();
		// Column 2 holds a type 4 brick.
		shoot(0 + 2);
		assertEquals(0, world.map[BOTTOM][2]);
		assertEquals("a type 4 brick pays 90", 90, world.gameScore);

		// Column 6 holds the 19: its first hit only turns it into a 9, with no score and no change
		// to the count.
		shoot(6);
		assertEquals(9, world.map[BOTTOM][6]);
		assertEquals(90, world.gameScore);
		assertEquals(25, world.brickNumber);
		shoot(6);
		assertEquals(0, world.map[BOTTOM][6]);
		assertEquals("a broken 19 pays 200", 290, world.gameScore);
		assertEquals(24, world.brickNumber);

		shoot(3);
		assertEquals("a 9 pays 200", 490, world.gameScore);
		host.frame();
		// The six HUD digits read 000490 and the two level digits read 01.
		assertArrayEquals("the HUD shows the score", new int[] { 0, 0, 0, 4, 9, 0 },
				(int[]) GameHost.field(game.world_render.score_number, "number"));
		assertArrayEquals(new int[] { 0, 1 }, (int[]) GameHost.field(game.world_render.level_number, "number"));

		// Column 0 of row 4 holds a 4, but the unbreakable brick of row 5 below it meets the ball
		// first, so the ball bounces back and nothing scores.
		ball().setTransform(3.6f, 26, 0);
		ball().setLinearVelocity(0, -42);
		host.frames(8);
		assertEquals("the unbreakable brick stays", 10, world.map[BOTTOM + 1][0]);
		assertTrue(ball().getLinearVelocity().y > 0);
		assertEquals(490, world.gameScore);
		assertEquals(23, world.brickNumber);
	}

	/** Breaks a gift brick, gives the gift the type asked for and drops it onto the paddle. */
	private void catchGift(int col, int type) {
		shoot(col);
		host.frame();
		int slot = 0;
		// Takes the first active gift slot; the broken brick must have released one, or the scan
		// runs off the array.
		while (!world.flag[slot])
			slot++;
		Energy gift = world.mEnerge[slot];
		gift.setType(type);
		// The gift is placed at the paddle's x and at y 62, so the 40 frames below are enough for
		// it to be caught.
		gift.body.setTransform(world.stick.body.getPosition().x, 62, 0);
		for (int i = 0; i < 40 && world.flag[slot]; i++)
			host.frame();
		assertFalse("the gift was caught", world.flag[slot]);
		host.frame();
	}

	@Test
	public void caughtGiftsChangeThePaddleOrTheBall() {
		launch();
		// Columns 1, 5, 7 and 11 are the gift bricks. Type 14 narrows the paddle to half width 4,
		// and type 16 widens it to 7.
		catchGift(1, 14);
		assertEquals(4.0f, world.stick.half_width, 0.01f);
		catchGift(5, 16);
		assertEquals(7.0f, world.stick.half_width, 0.01f);

		// Type 17 sets the fire status and brings the half width to 5.5.
		catchGift(7, 17);
		assertEquals(Player.STATUS_FIRE, world.player.getStatus());
		assertEquals(5.5f, world.stick.half_width, 0.01f);
		shoot(4);
		assertEquals(0, world.map[BOTTOM][4]);
		host.frames(2);
		assertTrue("a fire ball passes through", ball().getLinearVelocity().y < 0);

		// Type 15 returns the ball to normal and makes the paddle hold the ball.
		catchGift(11, 15);
		assertEquals(Player.STATUS_NORMAL, world.player.getStatus());
		float paddle = world.stick.body.getPosition().x;
		ball().setTransform(paddle, 60, 0);
		ball().setLinearVelocity(0, 42);
		host.frames(20);
		assertEquals("the sticky paddle holds the ball", 0, ball().getLinearVelocity().len(), 0.01f);
		assertTrue(ball().getPosition().y < world.stick.body.getPosition().y);
		host.touch(MotionEvent.ACTION_DOWN, 240, 700);
		host.frame();
		host.touch(MotionEvent.ACTION_UP, 240, 700);
		host.frames(2);
		assertTrue("release frees it", ball().getLinearVelocity().y < 0);
	}

	@Test
	public void clearingALevelSavesTheScoreUnlocksTheNextAndContinues() {
		launch();
		// Empties rows 2 and 3, and row 4 except column 2, lowering brickNumber once per removed
		// brick so that the count matches the map.
		for (int i = 0; i < RealWorld.COL; i++)
			for (int row = 2; row < BOTTOM; row++)
				if (world.map[row][i] != 0) {
					world.map[row][i] = 0;
					world.brickNumber--;
				}
		for (int col = 0; col < RealWorld.COL; col++)
			if (col != 2 && world.map[BOTTOM][col] != 0) {
				world.map[BOTTOM][col] = 0;
				world.brickNumber--;
			}
		// Breaking the last counted brick ends the stage, saves a score row and makes level 2 the
		// campaign level.
		shoot(2);
		host.frames(2);
		assertEquals(GameScene.STATUS_STAGECLEAR, game.game_status);
		assertEquals(1, scoreRows());
		assertEquals(2, GamePreference.getCampaignLevel());

		host.frames(100);
		host.tap(240, 400);
		assertEquals(GameScene.STATUS_RUNNING, game.game_status);
		assertEquals(2, world.levelNow);
		assertTrue(world.brickNumber > 0);
	}

	@Test
	public void losingTheLastLifeEndsTheGameAndOffersSubmit() {
		launch();
		// One type 4 brick gives a known score of 90 for the saved row.
		shoot(2);
		world.gameLife = 1;
		host.touch(MotionEvent.ACTION_DOWN, 470, 700);
		host.touch(MotionEvent.ACTION_UP, 470, 700);
		for (int i = 0; i < 400 && game.game_status == GameScene.STATUS_RUNNING; i++)
			host.frame();
		assertEquals(GameScene.STATUS_GAMEOVER, game.game_status);
		Cursor c = host.activity.getContentResolver().query(BreakBlockContentProvider.CONTENT_SCORERANK_URI, null, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals(1, c.getInt(c.getColumnIndex("slevel")));
		assertEquals(1, c.getInt(c.getColumnIndex("flevel")));
		// The speed column stores the difficulty as a word; with none chosen, it is medium.
		assertEquals("medium", c.getString(c.getColumnIndex("speed")));
		assertEquals(90, c.getInt(c.getColumnIndex("score")));
		c.close();

		host.tap(161, 430);
		assertEquals("no submit before 2 s", null, shadowOf(host.activity).getNextStartedActivity());
		// Tap (161, 430) is the submit button; it opens the game center only after 130 more
		// frames.
		host.frames(130);
		host.tap(161, 430);
		assertEquals(GameCenterActivity.class.getName(),
				shadowOf(host.activity).getNextStartedActivity().getComponent().getClassName());

		// Tap (311, 430) leaves for the select screen.
		host.tap(311, 430);
		host.frames(6);
		assertTrue(host.scene() instanceof SelectScene);
	}

	@Test
	public void pauseStopsTheGameUntilTouchedAndBackLeaves() {
		// The ad banner's container, whose visibility follows the paused state.
		View ads = (View) host.activity.findViewById(R.id.adView).getParent();
		// Tap (435, 60) pauses the game; the banner shows while paused and hides when a tap
		// resumes play.
		host.tap(435, 60);
		assertEquals(GameScene.STATUS_PAUSED, game.game_status);
		assertEquals(View.VISIBLE, ads.getVisibility());
		host.tap(240, 400);
		assertEquals(GameScene.STATUS_RUNNING, game.game_status);
		assertEquals(View.GONE, ads.getVisibility());

		// Pausing the activity pauses the game too, and the game stays paused after resume until
		// it is tapped.
		host.pause();
		assertEquals(GameScene.STATUS_PAUSED, game.game_status);
		host.resume();
		host.tap(240, 400);
		assertEquals(GameScene.STATUS_RUNNING, game.game_status);

		// The first back pauses, and the second leaves for the select screen and hides the banner.
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(GameScene.STATUS_PAUSED, game.game_status);
		host.key(KeyEvent.KEYCODE_BACK);
		host.frames(6);
		assertTrue(host.scene() instanceof SelectScene);
		assertNotEquals(View.VISIBLE, ads.getVisibility());
	}
}
