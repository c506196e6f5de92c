/*
 * GLSurfaceView that asks for a GL ES 2.0 context and takes its measured size from the
 * ResolutionStrategy instead of the default measuring.
 */
package com.alvovel.mobile.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * GLSurfaceView with a GL ES 2.0 context, sized by a ResolutionStrategy.
 */
public class GLSurfaceView20 extends GLSurfaceView {
	private final ResolutionStrategy resolutionStrategy;

	public GLSurfaceView20(Context context, ResolutionStrategy resolutionStrategy) {
		super(context);
		this.resolutionStrategy = resolutionStrategy;
		// Must come before setRenderer, which GLSurfaceView enforces, so the context is created as
		// 2.0.
		setEGLContextClientVersion(2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// size is [width, height], and setMeasuredDimension must be called before onMeasure
		// returns.
		int[] size = resolutionStrategy.calcMeasures(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(size[0], size[1]);
	}
}
