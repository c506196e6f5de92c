package com.alvovel.mobile.util;

import android.graphics.Bitmap;

import com.alvovel.mobile.Doodle;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class ScreenShotHelper {

	/**
	 * Reads a rectangle of the current frame (x, y from the bottom-left, as GL counts) into a
	 * bitmap; runs on the GL thread.
	 */
	public static Bitmap savePixels(int x, int y, int width, int height) {
		// One int per pixel; the native order decides how the four bytes land in each int.
		IntBuffer buffer = BufferUtils.newIntBuffer(width * height);
		Doodle.graphics.gl.glReadPixels(x, y, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);
		int[] pixels = new int[width * height];
		// GL gives rows bottom-up, each pixel the bytes r, g, b, a (an int 0xAABBGGRR here); the
		// bitmap wants rows top-down of 0xAARRGGBB.
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				int p = buffer.get(row * width + col);
				// Keeps alpha and green and swaps red with blue: 0xff332211 becomes 0xff112233.
				// GL's row 0 goes to bitmap row height - 1.
				pixels[(height - 1 - row) * width + col] = (p & 0xff00ff00) | ((p & 0xff) << 16) | ((p >> 16) & 0xff);
			}
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
