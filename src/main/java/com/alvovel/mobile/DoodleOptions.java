package com.alvovel.mobile;

import com.alvovel.mobile.opengl.ResolutionStrategy;

/**
 * Settings read when DoodleActivity sets up graphics and input.
 */
public class DoodleOptions {
	/** Use GL ES 2.0 where the device has it; otherwise GL ES 1.x. */
	public boolean useGL20 = false;
	public ResolutionStrategy resolutionStrategy = new ResolutionStrategy();
	/** Bits per colour channel, depth and stencil of the EGL config; numSamples for multisampling. */
	public int r = 5, g = 6, b = 5, a = 0;
	public int depth = 16, stencil = 0;
	public int numSamples = 0;
	/**
	 * Flags that turn on the accelerometer and vibrator services.
	 */
	public boolean useSensorService = true;
	public boolean useVibrator = true;
}
