/*
 * Tests FeatureScreen, which lays a stored game's picture over an activity. setUp resets the
 * static gIsRequest flag by reflection, makes one SetOnFeatureScreen call while offline so that
 * nothing shows, stores a game whose picture is a local file, and counts cancel callbacks. Each
 * show() builds a fresh activity and calls SetOnFeatureScreen again, idling the main looper so
 * that the posted screen appears. Taps are ACTION_UP events placed at fractions of the display
 * size, so they hit the centre or a corner on any screen.
 */
package com.doodlemobile.gamecenter.featurescreen;

import static com.doodlemobile.gamecenter.GameTestActivityTest.online;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.cat.blockbattle.R;
import com.doodlemobile.gamecenter.GameTestActivityTest;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The featured game's picture full screen: corners, auto-dismiss and Back. */
@RunWith(RobolectricTestRunner.class)
public class FeatureScreenTest {
	private static final String MARKET = "market://details?id=com.example.jewels";
	/**
	 * A file URI to a picture in the source assets, so showing the screen needs no download.
	 */
	private static final String PICTURE = new File("src/main/assets/bricks.png").toURI().toString();
	private Activity activity;
	/**
	 * Each way of closing the screen adds one here through the listener set in setUp.
	 */
	private int cancels;

	@Before
	public void setUp() throws Exception {
		GameTestActivityTest.freshSdk();
		// The flag is static and outlives a test, so it is reset to keep one test's value from
		// changing the next.
		Field request = FeatureScreen.class.getDeclaredField("gIsRequest");
		request.setAccessible(true);
		request.set(null, false);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// the feature server can't be reached; it named a game before, whose picture is at hand
		online(activity, false);
		FeatureScreen.SetOnFeatureScreen(activity, 10);
		online(activity, true);
		FeatureScreenPrefercence.setFeatureScreenGame(activity, new FeatureScreenGame(MARKET, PICTURE, 0));
		FeatureScreen.setOnCancelListener(() -> cancels++);
	}

	@After
	public void tearDown() {
		FeatureScreen.Clear(); // none left to take the game's Back
	}

	/** Shows the screen in a new activity and returns it, or null when nothing was shown. */
	private View show() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		FeatureScreen.SetOnFeatureScreen(activity, 10);
		// The screen appears only once the main looper has run what SetOnFeatureScreen posted.
		shadowOf(Looper.getMainLooper()).idle();
		View image = activity.findViewById(R.id.featurescreen_image);
		// The image sits two levels below the view whose visibility the tests check.
		return image == null ? null : (View) image.getParent().getParent();
	}

	private void tapUp(View screen, float fx, float fy) {
		DisplayMetrics m = activity.getResources().getDisplayMetrics();
		// Only an up event is sent; fx and fy are fractions of the display, so 0.9f, 0.05f falls
		// near the top right.
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, m.widthPixels * fx, m.heightPixels * fy, 0));
	}

	@Test
	public void showsStoredGameFullScreenAndCloseCornerClosesIt() {
		assertNull(activity.findViewById(R.id.featurescreen_image)); // nothing while unreachable
		View screen = show();
		assertEquals(View.VISIBLE, screen.getVisibility());
		// A tap in the middle hits no corner and leaves the screen up.
		tapUp(screen, 0.5f, 0.5f);
		assertEquals(View.VISIBLE, screen.getVisibility());
		tapUp(screen, 0.9f, 0.05f);
		assertEquals(View.GONE, screen.getVisibility());
		// Closing by the corner calls the cancel listener once.
		assertEquals(1, cancels);
	}

	@Test
	public void storeCornerAutoDismissBackAndWhenNotShown() {
		View screen = show();
		// Still up after 9 seconds and gone after 11, so the screen closes itself somewhere in
		// between.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertEquals(View.VISIBLE, screen.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, screen.getVisibility());

		screen = show();
		// A tap at x 0.25, y 0.9, in the lower left, opens the store page and closes the screen.
		tapUp(screen, 0.25f, 0.9f);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(MARKET, store.getDataString());
		assertEquals(View.GONE, screen.getVisibility());

		screen = show();
		// onKeyDown consumes Back while a screen is up and returns false once none is.
		assertTrue(FeatureScreen.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, screen.getVisibility());
		assertFalse(FeatureScreen.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		// The three closings above (auto-dismiss, store tap and Back) each called the listener
		// once.
		assertEquals(3, cancels);

		activity = Robolectric.buildActivity(Activity.class).setup().get();
		FeatureScreen.SetOnFeatureScreen(activity, 10);
		FeatureScreen.setInactiveThisTime(); // the game gave up waiting
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(activity.findViewById(R.id.featurescreen_image));

		FeatureScreen.Clear(); // a screen that waits until it is let show
		// With true as the third argument the screen waits; it stays absent after a second and
		// appears within 400 ms of setActiveFromDelay.
		FeatureScreen.SetOnFeatureScreen(activity, 10, true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(activity.findViewById(R.id.featurescreen_image));
		FeatureScreen.setActiveFromDelay();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertNotNull(activity.findViewById(R.id.featurescreen_image));

		FeatureScreen.Clear();
		FeatureScreenPrefercence.setFeatureScreenGame(activity,
				new FeatureScreenGame("market://details?id=" + activity.getPackageName(), PICTURE, 0));
		// show() returns null because no image view was added.
		assertNull(show()); // the game is installed already
	}
}
