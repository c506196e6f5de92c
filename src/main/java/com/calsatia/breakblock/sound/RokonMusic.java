package com.calsatia.breakblock.sound;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.alvovel.mobile.Doodle;

/**
 * Static background music player: one MediaPlayer reading a file from the assets directory.
 * releasePlayer drops it; the next play(file, loop) builds a new one.
 */
public class RokonMusic {

	private static MediaPlayer mediaPlayer;

	/**
	 * Plays a file from the assets directory from its start, replacing what was playing.
	 * 
	 * @param filename
	 *            the path of the file inside the assets directory
	 * @param loop
	 *            whether the file starts again when it ends
	 */
	public static void play(String filename, boolean loop) {
		// The old player is freed first, so only one plays.
		releasePlayer();
		mediaPlayer = new MediaPlayer();
		try {
			AssetFileDescriptor afd = Doodle.activity.getAssets().openFd(filename);
			mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			// setDataSource keeps its own hold on the data, so closing afd here does not stop
			// playback.
			afd.close();
			mediaPlayer.setLooping(loop);
			// Prepares synchronously on the calling thread.
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			// A missing file is printed, not thrown; the new player is never started.
			e.printStackTrace();
		}
	}

	/**
	 * Resumes the paused music.
	 */
	public static void play() {
		if (mediaPlayer != null)
			mediaPlayer.start();
	}

	public static void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying())
			mediaPlayer.pause();
	}

	public static void stop() {
		// Once stopped, the player needs prepare() before start(); play(file, loop) builds a new
		// one.
		if (mediaPlayer != null && mediaPlayer.isPlaying())
			mediaPlayer.stop();
	}

	public static void releasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public static MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}
}
