package com.calsatia.breakblock.sound;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import com.alvovel.mobile.Doodle;

/**
 * Holds one SoundPool of at most 5 simultaneous streams and a table of up to 50 loaded SoundFiles.
 * The constructor sets singleton, so the newest instance is the one used.
 */
public class RokonAudio {

	public final static int MAX_SOUNDS = 50;
	public final static int MAX_STREAMS = 5;
	private float masterVolume;
	private SoundPool soundPool;
	private SoundFile[] soundArr;
	private int index;
	private int freeIndex;
	public static RokonAudio singleton = null;
	/**
	 * mute is static, so mute() and unmute() on any instance change it for all sounds.
	 */
	public static boolean mute = false;

	public RokonAudio() {
		soundArr = new SoundFile[MAX_SOUNDS];
		singleton = this;
		soundPool = new SoundPool(MAX_STREAMS, android.media.AudioManager.STREAM_MUSIC, 0);
		masterVolume = 1.0f;
	}

	public void mute() {
		mute = true;
	}

	public void unmute() {
		mute = false;
	}

	public boolean isMuted() {
		return mute;
	}

	public void destroy() {
		try {

			for (index = 0; index < MAX_SOUNDS; index++) {
				if (soundArr[index] != null) {
					soundArr[index].unload();
				}
			}
			soundPool.release();
		} catch (Exception e) {
			// probably a null pointer.
		}
		// Afterwards getSoundPool returns null.
		soundPool = null;
	}

	public SoundFile[] getSounds() {
		return soundArr;
	}

	public SoundPool getSoundPool() {
		return soundPool;
	}

	/**
	 * Creates new SoundFile object to be played. Returns null if no more
	 * soundFiles can be loaded.
	 * 
	 * @param filename
	 *            the name of the file to load from assets directory
	 * @return the new SoundFile, or null if it could not be created
	 */
	public SoundFile createSoundFile(String filename) {
		SoundFile result = null;

		try {
			AssetFileDescriptor afd = Doodle.activity.getAssets().openFd(filename);
			// The returned value is a sound ID, used for play and unload.
			int soundID = soundPool.load(afd, 0);
			afd.close();
			result = new SoundFile(soundID);


			// The loop keeps the last free slot, so slots fill from 49 downward. A full table
			// makes this method return null.
			freeIndex = -1;
			for (index = 0; index < MAX_SOUNDS; index++) {
				if (soundArr[index] == null) {
					freeIndex = index;
				}
			}
			
			if (freeIndex == -1) {
				soundPool.unload(soundID);
				result = null;
			} else {
				soundArr[freeIndex] = result;
			}

		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}

	/**
	 * Removes SoundFile from sound array.
	 * 
	 * @param rsf
	 */
	public void removeSoundFile(SoundFile rsf) {
		soundPool.unload(rsf.getId());

		for (index = 0; index < MAX_SOUNDS; index++) {
			// Every slot holding an equal SoundFile is cleared.
			if (soundArr[index] != null && soundArr[index].equals(rsf)) {
				soundArr[index] = null;
			}
		}
	}

	/**
	 * Removes all files from the sound array and releases the sound pool.
	 */
	public void removeAllSoundFiles() {
		for (index = 0; index < MAX_SOUNDS; index++) {
			soundArr[index] = null;
		}
		// After release the pool reference is kept.
		soundPool.release();
	}

	/**
	 * Set master volume for all sound/streams.
	 * 
	 * @param volume
	 */
	public void setMasterVolume(float volume) {
		// The volume is only read when a sound starts, so streams already playing keep their old
		// volume.
		this.masterVolume = volume;
	}

	public float getMasterVolume() {
		return masterVolume;
	}

}
