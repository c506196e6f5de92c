/*
 * Tests a two-layer Scene's touch routing to its buttons, and FastList's slot reuse. touch()
 * builds a MotionEvent, copies it into the shared MotionHelper, and passes the helper's x, y and
 * action to the scene. tap() is a down followed by an up. Button listeners append to heard, which
 * is compared as a whole at the end, so a missing or extra callback shows up there.
 */
package com.alvovel.mobile.game2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.MotionEvent;

import com.alvovel.mobile.graphics.TextureRegion;
import com.alvovel.mobile.util.FastList;
import com.alvovel.mobile.util.MotionHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Touches reach the buttons of a two-layer scene as BreakBlock hands them on, a
 * MotionHelper assigned from each MotionEvent.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {
	private final List<String> heard = new ArrayList<String>();
	private final MotionHelper motion = new MotionHelper();
	/**
	 * A scene of two layers, index 0 and 1. Its lifecycle methods are left empty because the tests
	 * only dispatch touches to it.
	 */
	private final Scene scene = new Scene(2) {
		@Override
		public void resume() {
		}

		@Override
		public void pause() {
		}

		@Override
		public void dispose() {
		}
	};

	private void touch(int action, float x, float y) {
		// The event time is 7 and the down time is 0. The first test reads the 7 back through the
		// helper.
		MotionEvent event = MotionEvent.obtain(0, 7, action, x, y, 0);
		motion.assign(event);
		event.recycle();
		scene.dispatchTouchEvent(motion.getX(), motion.getY(), motion.getAction(), motion);
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	@Test
	public void touchesReachTheTopmostButtonThatTakesThem() {
		TextureRegion normal = new TextureRegion(null, 0f, 0f, 0.5f, 1f);
		TextureRegion pressed = new TextureRegion(null, 0.5f, 0f, 1f, 1f);
		// With x, y, width and height, play covers x 100 to 300 and y 100 to 160. Music covers x
		// 250 to 350, so the two overlap for x 250 to 300.
		ButtonSprite play = new ButtonSprite(100, 100, 200, 60);
		// The listener receives this id, which is where "click 4" comes from.
		play.unique_id = 4;
		play.setTextureRegion(normal, pressed);
		play.setOnClickListener(id -> heard.add("click " + id));
		MusicButton music = new MusicButton(250, 100, 100, 60);
		music.setTextureRegion(normal, pressed);
		music.setMusicChangeListener(mute -> heard.add("mute " + mute));
		scene.registerTouchHandler(0, play);
		// Play is registered twice, yet layer 0 holds one handler, so a duplicate registration is
		// not added.
		scene.registerTouchHandler(0, play);
		scene.registerTouchHandler(1, music);
		assertEquals(1, scene._layers[0]._touchHandler.getCount());

		touch(MotionEvent.ACTION_DOWN, 150, 130);
		assertEquals(150, motion.getX(), 0);
		assertEquals(130, motion.getRawY(), 0);
		assertEquals(7, motion.getEventTime());
		assertSame(pressed, play.current_texture);
		touch(MotionEvent.ACTION_UP, 150, 130);
		assertSame(normal, play.current_texture);
		// where they overlap the upper layer's button takes the tap; it toggles its images
		tap(280, 130);
		// Only the music button reacts here: heard gains "mute true" and no click.
		assertSame(pressed, music.current_texture);
		// dragged off the button before release: no click
		touch(MotionEvent.ACTION_DOWN, 150, 130);
		// The move to y 300 leaves play's 100 to 160 band, so the release records nothing.
		touch(MotionEvent.ACTION_MOVE, 150, 300);
		touch(MotionEvent.ACTION_UP, 150, 300);
		// a layer scrolled up by 100 hands its buttons the touch 100 lower
		scene._layers[0].setRelative(0, -100);
		// In layer 0, y 30 becomes 130, which is inside play, so this tap gives a second "click
		// 4".
		tap(150, 30);
		assertEquals("[click 4, mute true, click 4]", heard.toString());
	}

	@Test
	public void fastListReusesReleasedSlots() {
		FastList<String> list = new FastList<String>(3);
		list.push("a");
		list.push("b");
		list.push("c");
		// push adds at the head, so the head is "c" and the next entry is "b".
		int c = list.head;
		int b = list.next(c);
		// release(c, b) unlinks b, which follows c, and returns the index that came after b.
		assertEquals(list.next(b), list.release(c, b));
		// "d" takes b's freed slot, so b's index becomes the head again.
		list.push("d");
		// The list already holds its capacity of 3, so "e" never appears in the traversal.
		list.push("e");
		StringBuilder order = new StringBuilder();
		for (int it = list.head; it != -1; it = list.next(it))
			order.append(list.get(it));
		assertEquals("dca", order.toString());
		assertEquals(b, list.head);
		assertEquals(3, list.getCount());
	}
}
