package com.calsatia.breakblock.sound;

/**
 * Wraps a SoundPool sound ID and remembers only the most recently started stream.
 */
public class SoundFile {
	private int id;
	private int result;
	private AudioStream audioStream;

	public SoundFile(int sID) {
		this.id = sID;
	}

	/**
	 * Get the sound ID.
	 * 
	 * @return id
	 */
	public int getId() {
		return id;
	}

	/**
	 * Play the sound. This will use the default settings of the sound stream
	 * with mono volume on both speakers.
	 * 
	 * @return the AudioStream object that controls the actual playback.
	 */
	public AudioStream play() {
		// Returns null when muted or when play fails, and callers must handle that.
		if (RokonAudio.mute)
			return null;

		// Priority 1, no loop, normal rate, master volume on both channels. A result of 0 means
		// nothing started.
		result = RokonAudio.singleton.getSoundPool().play(id, RokonAudio.singleton.getMasterVolume(),
				RokonAudio.singleton.getMasterVolume(), 1, 0, 1.0f);

		if (result != 0) {
			audioStream = new AudioStream(result, false, RokonAudio.singleton.getMasterVolume());
		} else {
			return null;
		}
		return audioStream;
	}

	/**
	 * Play sound continuously.
	 * 
	 * @return AudioStream
	 */
	public AudioStream playContinuous() {
		if (RokonAudio.mute)
			return null;

		// Priority 0 and loop -1, which repeats until stopped. Starting a new stream replaces
		// audioStream, so stop() no longer reaches the earlier one.
		int result = RokonAudio.singleton.getSoundPool().play(id, RokonAudio.singleton.getMasterVolume(),
				RokonAudio.singleton.getMasterVolume(), 0, -1, 1.0f);
		if (result != 0) {
			audioStream = new AudioStream(result, true, RokonAudio.singleton.getMasterVolume());
		} else {
			return null;
		}
		return audioStream;
	}

	/**
	 * Stops the sound from playing. This needs to be done before the sound is
	 * unloaded.
	 */
	public void stop() {
		// SoundPool.stop expects a stream ID, not the sound ID
		if (audioStream != null) {
			// Only the most recent stream is stopped.
			audioStream.stop();
		}
	}

	/**
	 * Must be called in order to free up the audio stream and memory used.
	 */
	public void unload() {
		// The entry in the RokonAudio table is left in place.
		RokonAudio.singleton.getSoundPool().unload(id);
	}

}
