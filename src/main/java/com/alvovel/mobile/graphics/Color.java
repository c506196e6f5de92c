package com.alvovel.mobile.graphics;

public class Color {
	public float r;
	public float g;
	public float b;
	public float a;

	/**
	 * Packs the colour into one float whose bytes in memory are r, g, b, a, the form the vertex
	 * colour slot takes. The lowest alpha bit is dropped, so the bits never make a NaN.
	 */
	public static float toFloatBits(float r, float g, float b, float a) {
		// (int) truncates, so 0.5 gives 127 and 1 gives 255. A channel above 1 carries into the
		// next byte. White packs to 0xfeffffff once masked.
		int color = ((int) (255 * a) << 24) | ((int) (255 * b) << 16) | ((int) (255 * g) << 8) | ((int) (255 * r));
		return Float.intBitsToFloat(color & 0xfeffffff);
	}

	public float toFloatBits() {
		return toFloatBits(r, g, b, a);
	}
}
