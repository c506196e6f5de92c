/*
 * Launches the game through GameHost before each test and finishes it after. It checks that music
 * follows window focus, pause and resume, the set volume and mute. It also checks that the volume
 * keys move the music stream by one step per press, within the stream's range. musicPlaying()
 * reads RokonMusic's shared player, where null means no player exists.
 */
package com.calsatia.breakblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.alvovel.mobile.HWResourceManager;
import com.calsatia.breakblock.scene.MenuScene;
import com.calsatia.breakblock.sound.AudioController;
import com.calsatia.breakblock.sound.RokonMusic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private GameHost host;

	@Before
	public void start() {
		host = new GameHost();
	}

	@After
	public void end() {
		host.finish();
	}

	private boolean musicPlaying() {
		// The null check comes first because pausing leaves no player at all.
		return RokonMusic.getMediaPlayer() != null && RokonMusic.getMediaPlayer().isPlaying();
	}

	@Test
	public void launchLoadsEverythingAndRunsTheMenuWithMusic() {
		// The GameHost constructor runs frames until loading ends, so the menu is already running
		// here.
		assertFalse(HWResourceManager.isLoading());
		assertTrue(host.scene() instanceof MenuScene);
		assertTrue(musicPlaying());

		// Losing window focus stops the music, and regaining focus starts it again.
		host.controller.windowFocusChanged(false);
		assertFalse(musicPlaying());
		host.controller.windowFocusChanged(true);
		assertTrue(musicPlaying());

		host.pause();
		// Pausing releases the player rather than only stopping it.
		assertNull(RokonMusic.getMediaPlayer());
		host.resume();
		assertTrue(musicPlaying());

		// a new track plays at the volume set last
		AudioController.getInstance().setMusicVolume(0.5f);
		AudioController.getInstance().playMusic("sound/background_china.ogg", true);
		// The new track's player starts at the 0.5 set just before.
		assertEquals(0.5f, shadowOf(RokonMusic.getMediaPlayer()).getLeftVolume(), 0);

		AudioController.getInstance().muteMusic(true);
		host.pause();
		host.resume();
		// While music is muted, resuming creates no player.
		assertNull(RokonMusic.getMediaPlayer());
	}

	@Test
	public void volumeKeysStepTheMusicStreamOnceAPressWithinItsRange() {
		AudioManager audio = (AudioManager) host.activity.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
		host.key(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// At 0 a further down press keeps the volume at 0.
		host.key(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		host.key(KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 12, 0);
		host.key(KeyEvent.KEYCODE_VOLUME_UP);
		// One press moves the volume one step, from 12 to 13, even though the key is sent down and
		// up.
		assertEquals(13, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		for (int i = 0; i < 5; i++)
			host.key(KeyEvent.KEYCODE_VOLUME_UP);
		// Five more presses would pass the maximum, so the volume stops at whatever maximum the
		// stream reports.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
