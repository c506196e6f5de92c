package com.alvovel.mobile.math;

import java.util.Arrays;

/**
 * 4x4 matrix stored column-major, the order glLoadMatrixf and glUniformMatrix4fv take.
 */
public class Matrix4 {
	public final float[] val = new float[16];

	public Matrix4() {
		val[0] = val[5] = val[10] = val[15] = 1;
	}

	public Matrix4 set(Matrix4 matrix) {
		System.arraycopy(matrix.val, 0, val, 0, 16);
		return this;
	}

	/**
	 * Orthographic projection of the engine's y-down world: (x, y) lands on the top-left corner of
	 * the viewport and (x + width, y + height) on the bottom-right; z runs from 0 (near) to 1.
	 */
	public Matrix4 setToOrtho2D(float x, float y, float width, float height) {
		Arrays.fill(val, 0);
		val[0] = 2 / width;
		// The negative y scale points y down. With x 0, y 0, width 480 and height 800, y = 0 lands
		// on clip 1 at the top, y = 800 on -1, and x = 0 on -1.
		val[5] = -2 / height;
		val[10] = -2;
		val[12] = -(2 * x + width) / width;
		val[13] = (2 * y + height) / height;
		val[14] = -1;
		val[15] = 1;
		return this;
	}
}
