package com.alvovel.mobile.opengl;

import android.view.View.MeasureSpec;

/**
 * How a GL view sizes itself when measured: this one takes all the room its parent offers.
 */
public class ResolutionStrategy {

	/**
	 * @return the view's width and height for the parent's measure specs
	 */
	public int[] calcMeasures(int widthMeasureSpec, int heightMeasureSpec) {
		// The spec's mode is ignored: under AT_MOST or UNSPECIFIED, the spec's size is taken as it
		// stands.
		return new int[] { MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec) };
	}
}
