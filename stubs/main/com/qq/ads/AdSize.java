package com.qq.ads;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) ad size, in dp.
 */
public class AdSize {
	int width;
	int height;

	public AdSize(int width, int height, String name) {
		this.width = width;
		this.height = height;
	}
}
