/*
 * Checks the level-select scene reached from the menu: level taps, the scrolling list, the
 * settings panel and the world switch. The scroll offset is read from the list's relative_y field;
 * a positive value means the list is pulled past its top. drag sends ten MOVE steps with a frame
 * after each, so the list sees a whole gesture rather than a jump.
 */
package com.calsatia.breakblock.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.calsatia.breakblock.GameHost;
import com.calsatia.breakblock.GamePreference;
import com.calsatia.breakblock.sound.AudioController;
import com.calsatia.breakblock.sound.RokonAudio;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectSceneTest {
	private GameHost host;
	private SelectScene select;

	@Before
	public void start() {
		host = new GameHost();
		host.frames(10);
		host.tap(240, 361);
		host.frames(10);
		select = (SelectScene) host.scene();
	}

	@After
	public void end() {
		host.finish();
	}

	private float scroll() {
		return (Float) GameHost.field(select.level_select, "relative_y");
	}

	private void drag(float fromY, float toY) {
		host.touch(MotionEvent.ACTION_DOWN, 240, fromY);
		host.frame();
		for (int i = 1; i <= 10; i++) {
			host.touch(MotionEvent.ACTION_MOVE, 240, fromY + (toY - fromY) * i / 10);
			host.frame();
		}
		host.touch(MotionEvent.ACTION_UP, 240, toY);
		host.frame();
	}

	@Test
	public void unlockedLevelsStartTheGameAndLockedOnesDoNot() {
		// Tap (240, 236) hits level 2, which is locked on a fresh start; (240, 169) hits level 1.
		host.tap(240, 236);
		host.frames(6);
		assertTrue("level 2 is locked", host.scene() == select);

		host.tap(240, 169);
		host.frames(6);
		assertTrue(host.scene() instanceof GameScene);
		assertEquals(1, ((GameScene) host.scene()).world.levelNow);
	}

	@Test
	public void theListScrollsFlingsAndBouncesBackAtItsTop() {
		drag(200, 400);
		assertTrue(scroll() > 0);
		host.frames(100);
		// Within 100 frames, the list settles back at an offset of 0.
		assertEquals(0, scroll(), 0.02f);

		drag(500, 300);
		float dragged = scroll();
		// A 200-pixel drag upward scrolls the list by more than 150.
		assertTrue(dragged < -150);
		host.frames(200);
		assertTrue("the fling carries on", scroll() < dragged - 100);
		// The fling never carries the list past its lower limit.
		assertTrue(scroll() >= -(2 * 116 + 80 * 67 - 580));
	}

	@Test
	public void panelButtonsSetTheDifficultySoundAndWorld() throws Exception {
		// On the panel, x 80 at y 470, 537 and 600 sets difficulty 1, 2 and 3.
		host.tap(80, 470);
		assertEquals(1, GamePreference.getLevelDifficulty());
		host.tap(80, 600);
		assertEquals(3, GamePreference.getLevelDifficulty());

		// Tap (300, 700) toggles the panel: the first tap hides it and the second shows it again.
		host.tap(300, 700);
		host.tap(80, 470);
		assertEquals("the panel is hidden", 3, GamePreference.getLevelDifficulty());
		host.tap(300, 700);
		host.tap(80, 537);
		assertEquals(2, GamePreference.getLevelDifficulty());

		// Tap (420, 49) toggles sound for both the music and the effects.
		host.tap(420, 49);
		assertTrue(AudioController.getInstance().isMuteMusic());
		assertTrue(RokonAudio.mute);
		// the next start of the game keeps its effects muted
		Field controller = AudioController.class.getDeclaredField("_INSTANCE");
		// Clearing the static instance by reflection makes getInstance build a new controller.
		controller.setAccessible(true);
		controller.set(null, null);
		AudioController.getInstance();
		assertTrue(RokonAudio.mute);
		host.tap(420, 49);
		assertFalse(AudioController.getInstance().isMuteMusic());

		// Tap (400, 150) switches to the second world, whose list holds 67 items; tap (90, 150)
		// returns to the first.
		host.tap(400, 150);
		host.frames(6);
		host.untilLoaded();
		assertEquals(1, GamePreference.getSelectScene());
		assertEquals(65 + 2, ((java.util.List<?>) GameHost.field(select.level_select, "items")).size());
		host.tap(90, 150);
		host.frames(6);
		host.untilLoaded();
		assertEquals(0, GamePreference.getSelectScene());

		// Back from the select screen returns to the menu.
		host.key(KeyEvent.KEYCODE_BACK);
		host.frames(6);
		assertTrue(host.scene() instanceof MenuScene);
	}
}
