package com.calsatia.breakblock.sound;

/**
 * Class that holds info about the current sound stream and controls it.
 */

public class AudioStream {
	/** Stream ID from SoundPool */
	private int id;
	/** If the stream will repeat at end */
	private boolean continuous;
	private float volume;
	private float rate;
	private boolean paused;

	/**
	 * Rate starts at 1.0, normal speed, and the stream starts unpaused.
	 */
	public AudioStream(int streamID, boolean continuous, float volume) {
		this.id = streamID;
		this.continuous = continuous;
		this.volume = volume;
		rate = 1f;
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * Get the stream ID for this audio.
	 * 
	 * @return stream ID
	 */
	public int getId() {
		return id;
	}

	/**
	 * Pause this audio stream.
	 */
	public void pause() {
		paused = true;
		// id is a SoundPool stream ID, not a sound ID. Every call goes through
		// RokonAudio.singleton, so that instance must exist and not have been destroyed.
		RokonAudio.singleton.getSoundPool().pause(id);
	}

	/**
	 * Resume this audio stream.
	 */
	public void resume() {
		paused = false;
		RokonAudio.singleton.getSoundPool().resume(id);
	}

	/**
	 * Stop this audio stream.
	 */
	public void stop() {
		// paused is left unchanged.
		RokonAudio.singleton.getSoundPool().stop(id);
	}

	/**
	 * Set if this audio stream should repeat at the end.
	 * 
	 * @param continuous
	 */
	public void setContinuous(boolean continuous) {
		if (continuous) {
			// -1 loops forever and 0 plays once.
			RokonAudio.singleton.getSoundPool().setLoop(id, -1);
		} else {
			RokonAudio.singleton.getSoundPool().setLoop(id, 0);
		}
		this.continuous = continuous;

	}

	/**
	 * Check if this audio stream is looping.
	 * 
	 * @return <i>true</i> for audio looping
	 */
	public boolean isContinuous() {
		return continuous;
	}

	/**
	 * Set the volume for this audio stream.
	 * 
	 * @param v
	 *            Between 0.0 and 1.0
	 */
	public void setVolume(float v) {
		// The value is cached, and getVolume returns the last value set here.
		volume = v;
		RokonAudio.singleton.getSoundPool().setVolume(id, volume, volume);
	}

	/**
	 * Returns the current volume for this audio stream.
	 * 
	 * @return volume between 0 and 1
	 */
	public float getVolume() {
		return volume;
	}

	/**
	 * Set the playback rate of this audio stream.
	 * 
	 * @param r
	 *            Between 0.5 and 2.0, with 1.0 being normal speed
	 */
	public void setRate(float r) {
		this.rate = r;
		RokonAudio.singleton.getSoundPool().setRate(id, r);
	}

	/**
	 * Get the playback rate of this audio stream.
	 * 
	 * @return between 0.5 and 2.0 with 1.0 being normal rate.
	 */
	public float getRate() {
		return rate;
	}

}
