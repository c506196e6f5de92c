package com.alvovel.mobile.util;

import java.util.Random;

public class MathUtils {
	private static final Random random = new Random();

	/**
	 * The smallest power of two at or above value, e.g. 100 gives 128 and 128 stays 128.
	 */
	public static int nextPowerOfTwo(int value) {
		if (value <= 1) return 1;
		// For 100, highestOneBit(99) is 64, shifted to 128; for 128, highestOneBit(127) is 64,
		// also 128. Holds for values up to 2^30.
		return Integer.highestOneBit(value - 1) << 1;
	}

	/** A random number from 0 (inclusive) to 1 (exclusive). */
	public static float random() {
		return random.nextFloat();
	}

	/**
	 * Takes degrees: cosDeg(60) is 0.5, up to float rounding.
	 */
	public static float cosDeg(float degrees) {
		return (float) Math.cos(Math.toRadians(degrees));
	}

	public static float sinDeg(float degrees) {
		return (float) Math.sin(Math.toRadians(degrees));
	}
}
