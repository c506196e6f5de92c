/*
 * Keeps one shared audio controller that loads sound effects by integer id, plays a background
 * music track, and saves mute and volume settings in a private preferences file. Effects go
 * through RokonAudio and its SoundFile objects, and music goes through the static RokonMusic
 * player. loadSounds must run before playSound or stopSound can find anything. The static
 * RokonAudio.mute flag is shared by the mute calls, the volume setter and SoundFile.play.
 */
package com.calsatia.breakblock.sound;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.calsatia.breakblock.GamePreference;
import com.alvovel.mobile.Doodle;

import java.util.HashMap;

public class AudioController {

	private static final String settingFile = "soundFile";

	private static final String SOUND_MUTE = "soundMute";

	private static final String MUSIC_MUTE = "musicMute";

	private static final String MUSIC_VOLUME = "musicVolume";

	private static final String SOUND_VOLUME = "soundVolume";

	private RokonAudio audio;

	private String musicPlaying;

	private float musicVolume = 1.0f;

	private HashMap<Integer, SoundFile> soundMap;
	/**
	 * Created lazily on the first getInstance; the constructor reads preferences through
	 * Doodle.activity, so that must already be set.
	 */
	private static AudioController _INSTANCE;
	private boolean isMusicMute;

	public static AudioController getInstance() {
		if (_INSTANCE == null) {
			_INSTANCE = new AudioController();
		}
		return _INSTANCE;
	}

	private AudioController() {
		audio = new RokonAudio();
		musicPlaying = "sound/aa_game_background.ogg";
		SharedPreferences sp = Doodle.activity.getSharedPreferences(settingFile, Context.MODE_PRIVATE);
		isMusicMute = sp.getBoolean(MUSIC_MUTE, false);
		musicVolume = sp.getFloat(MUSIC_VOLUME, 4.0f);
		audio.setMasterVolume(sp.getFloat(SOUND_VOLUME, 1.0f));

		// The saved sound volume, 5.0 when none is saved, also mutes effects when below 0.1; the
		// sound button's saved mute holds too.
		this.setSoundVolume(sp.getFloat(SOUND_VOLUME, 5.0f));
		// Checked after setSoundVolume because that call unmutes at any volume of 0.1 or more,
		// which would otherwise undo a saved sound mute.
		if (sp.getBoolean(SOUND_MUTE, false))
			audio.mute();

		// The track depends on the selected scene and replaces the default set above in both
		// branches.
		if (GamePreference.getSelectScene() == 0) {
			musicPlaying = "sound/background_meya.ogg";
		} else {
			musicPlaying = "sound/background_china.ogg";
		}
	}

	/**
	 * Load sound file into memory for faster playback. Must be done before it
	 * can be played.
	 * 
	 * @param sound_id
	 *            ids under which the sounds are played
	 * @param soundFileName
	 *            file names inside the "sound/" assets directory
	 */
	public void loadSounds(int[] sound_id, String[] soundFileName) {
		int len = sound_id.length;
		// Each call replaces the whole map; sound_id and soundFileName are parallel arrays, and a
		// repeated id keeps the later file.
		soundMap = new HashMap<Integer, SoundFile>(len);

		for (int i = 0; i < len; i++) {
			// createSoundFile returns null when the asset fails to load or its table is full; the
			// null is stored, and playSound then skips that id.
			SoundFile sound = audio.createSoundFile("sound/" + soundFileName[i]);
			soundMap.put(sound_id[i], sound);
		}
	}

	public void playSound(int id, boolean loop) {
		if (soundMap == null || RokonAudio.mute) return;

		SoundFile sound = soundMap.get(id);
		if (sound != null) {
			if (loop) {
				sound.playContinuous();
			} else {
				sound.play();
			}
		}
	}

	public void stopSound(int id) {
		// Stops only the stream from that sound's most recent play call.
		SoundFile sound = soundMap.get(id);
		sound.stop();
	}

	public void playMusic(String music, boolean loop) {
		if (isMusicMute)
			return;

		// Strings are compared by reference; null replays the current track, and any other value
		// becomes the current track.
		if (music != musicPlaying) {
			if (music == null) {
				music = musicPlaying;
			} else {
				musicPlaying = music;
			}
		}
		// Every call restarts playback from the start, even for the track already playing.
		RokonMusic.stop();
		RokonMusic.play(music, loop);

		RokonMusic.getMediaPlayer().setVolume(musicVolume, musicVolume);
	}

	public static void pauseMusic() {
		RokonMusic.pause();
	}

	public static void resumeMusic() {
		RokonMusic.play();
	}

	public void muteSound(boolean onOff) {
		RokonAudio.mute = onOff;

		Editor settings = Doodle.activity.getSharedPreferences(settingFile, Context.MODE_PRIVATE).edit();
		settings.putBoolean(SOUND_MUTE, onOff);
		settings.commit();
	}

	public boolean isMuteSound() {
		SharedPreferences sp = Doodle.activity.getSharedPreferences(settingFile, Context.MODE_PRIVATE);
		boolean isMuteSound = sp.getBoolean(SOUND_MUTE, false);
		// Reading also syncs the static mute flag with the saved value.
		RokonAudio.mute = isMuteSound;

		return isMuteSound;
	}

	public boolean isMuteMusic() {
		SharedPreferences sp = Doodle.activity.getSharedPreferences(settingFile, Context.MODE_PRIVATE);
		isMusicMute = sp.getBoolean(MUSIC_MUTE, false);
		return isMusicMute;
	}

	public void muteMusic(boolean onOff) {
		isMusicMute = onOff;

		try {
			RokonMusic.stop();

			if (onOff) {
				// Muting releases the player, and unmuting restarts the current track looping at
				// the stored music volume; the setting is saved even if either path throws.
				RokonMusic.releasePlayer();
			} else {
				RokonMusic.play(musicPlaying, true);
				RokonMusic.getMediaPlayer().setVolume(musicVolume, musicVolume);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		Editor settings = Doodle.activity.getSharedPreferences(settingFile, Context.MODE_PRIVATE).edit();
		settings.putBoolean(MUSIC_MUTE, onOff);
		settings.commit();
	}

	public void setSoundVolume(float volume) {
		audio.setMasterVolume(volume);

		Editor settings = Doodle.activity.getSharedPreferences(settingFile, Context.MODE_PRIVATE).edit();
		settings.putFloat(SOUND_VOLUME, volume);
		settings.commit();

		// A volume below 0.1 counts as silence: 0.05 mutes effects, while 0.5 unmutes them and so
		// also clears a mute set by muteSound.
		if (volume < 0.1f) {
			audio.mute();
		} else {
			audio.unmute();
		}
	}

	public void setMusicVolume(float volume) {
		musicVolume = volume;
		RokonMusic.getMediaPlayer().setVolume(volume, volume);

		Editor settings = Doodle.activity.getSharedPreferences(settingFile, Context.MODE_PRIVATE).edit();
		settings.putFloat(MUSIC_VOLUME, volume);
		settings.commit();
	}

	public float getSoundVolume() {
		// This master volume is the left and right volume that SoundFile passes to each play.
		return audio.getMasterVolume();
	}

	public float getMusicVolume() {
		return musicVolume;
	}

	public static void stopMusic() {
		RokonMusic.releasePlayer();
	}

	public void dealloc() {
		try {
			audio.destroy();
			RokonMusic.stop();
			RokonMusic.getMediaPlayer().release();
			// Any NullPointerException, such as one from a second call after audio was nulled,
			// ends the teardown silently.
			soundMap.clear();

			audio = null;
			soundMap = null;
		} catch (NullPointerException e) {

		}
	}

}
