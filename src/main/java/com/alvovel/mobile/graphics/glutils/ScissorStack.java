package com.alvovel.mobile.graphics.glutils;

import com.alvovel.mobile.Doodle;
import com.alvovel.mobile.graphics.Camera;
import com.alvovel.mobile.util.Rectangle;

import java.util.ArrayList;

import static javax.microedition.khronos.opengles.GL10.GL_SCISSOR_TEST;

/**
 * Scissor rectangles in surface pixels, bottom-up as glScissor takes them. Pushing turns the
 * scissor test on; popping the last one turns it off, and popping any other restores the one
 * below.
 */
public class ScissorStack {
	private static final ArrayList<Rectangle> scissors = new ArrayList<Rectangle>();

	/**
	 * Puts into scissor the surface pixels that the world rectangle area covers through camera.
	 */
	public static void calculateScissors(Camera camera, Rectangle area, Rectangle scissor) {
		float[] m = camera.combined.val;
		int width = Doodle.activity.width;
		int height = Doodle.activity.height;
		// world -> clip space through combined, then over the viewport of the whole surface
		float x1 = ((m[0] * area.x + m[12]) + 1) / 2 * width;
		float y1 = ((m[5] * area.y + m[13]) + 1) / 2 * height;
		float x2 = ((m[0] * (area.x + area.width) + m[12]) + 1) / 2 * width;
		float y2 = ((m[5] * (area.y + area.height) + m[13]) + 1) / 2 * height;
		// min and abs keep the size positive whichever way combined flips an axis. A camera
		// matching a 480x800 surface turns area (0, 0, 100, 50) into scissor (0, 750, 100, 50).
		scissor.x = Math.min(x1, x2);
		scissor.y = Math.min(y1, y2);
		scissor.width = Math.abs(x2 - x1);
		scissor.height = Math.abs(y2 - y1);
	}

	public static void pushScissor(Rectangle scissor) {
		// Only the first push turns the test on.
		if (scissors.isEmpty()) Doodle.graphics.gl.glEnable(GL_SCISSOR_TEST);
		// The rectangle is held by reference, so later changes to it show when it is applied
		// again.
		scissors.add(scissor);
		apply(scissor);
	}

	public static void popSicssor() {
		// Popping an empty stack throws IndexOutOfBoundsException.
		scissors.remove(scissors.size() - 1);
		if (scissors.isEmpty())
			Doodle.graphics.gl.glDisable(GL_SCISSOR_TEST);
		else
			apply(scissors.get(scissors.size() - 1));
	}

	private static void apply(Rectangle scissor) {
		Doodle.graphics.gl.glScissor(Math.round(scissor.x), Math.round(scissor.y), Math.round(scissor.width), Math.round(scissor.height));
	}
}
