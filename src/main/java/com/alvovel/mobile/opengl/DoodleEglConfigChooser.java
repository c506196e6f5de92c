package com.alvovel.mobile.opengl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses an EGL config with at least the requested depth, stencil and samples, preferring one
 * whose colour channels have exactly the requested sizes; renderable by ES 2.0 when useGL20.
 */
public class DoodleEglConfigChooser implements GLSurfaceView.EGLConfigChooser {
	/**
	 * Values for EGL_RENDERABLE_TYPE in the spec below: ES 2.0 when useGL20, else ES 1.x.
	 */
	private static final int EGL_OPENGL_ES_BIT = 1;
	private static final int EGL_OPENGL_ES2_BIT = 4;

	private final int r, g, b, a, depth, stencil, numSamples;
	private final boolean useGL20;

	public DoodleEglConfigChooser(int r, int g, int b, int a, int depth, int stencil, int numSamples, boolean useGL20) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
		this.depth = depth;
		this.stencil = stencil;
		this.numSamples = numSamples;
		this.useGL20 = useGL20;
	}

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		// EGL matches sizes as minimums, so every config returned is at least as deep as asked.
		int[] spec = {
				EGL10.EGL_RED_SIZE, r, EGL10.EGL_GREEN_SIZE, g, EGL10.EGL_BLUE_SIZE, b, EGL10.EGL_ALPHA_SIZE, a,
				EGL10.EGL_DEPTH_SIZE, depth, EGL10.EGL_STENCIL_SIZE, stencil, EGL10.EGL_SAMPLES, numSamples,
				EGL10.EGL_RENDERABLE_TYPE, useGL20 ? EGL_OPENGL_ES2_BIT : EGL_OPENGL_ES_BIT,
				EGL10.EGL_NONE };
		int[] num = new int[1];
		// First call only counts the matches: with a null array and size 0, EGL writes the count
		// to num[0] alone.
		egl.eglChooseConfig(display, spec, null, 0, num);
		// No match at all is an error, so the caller is never handed a null config.
		if (num[0] <= 0) throw new IllegalArgumentException("No EGL config matches the requested sizes");
		EGLConfig[] configs = new EGLConfig[num[0]];
		// Second call fills configs, sized by the count from the first.
		egl.eglChooseConfig(display, spec, configs, num[0], num);

		// Exact colour sizes win: asking for 5, 6, 5, 0 prefers an RGB565 config over an 8888 one
		// that EGL also returned as a match.
		for (EGLConfig config : configs) {
			if (attrib(egl, display, config, EGL10.EGL_RED_SIZE) == r && attrib(egl, display, config, EGL10.EGL_GREEN_SIZE) == g
					&& attrib(egl, display, config, EGL10.EGL_BLUE_SIZE) == b && attrib(egl, display, config, EGL10.EGL_ALPHA_SIZE) == a)
				return config;
		}
		// If none is exact, EGL's first match is used; it still meets every minimum.
		return configs[0];
	}

	/**
	 * One attribute of one config; value[0] stays 0 if the query writes nothing.
	 */
	private int attrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
		int[] value = new int[1];
		egl.eglGetConfigAttrib(display, config, attribute, value);
		return value[0];
	}
}
