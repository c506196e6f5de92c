/*
 * Static holder that shares the current activity, input, options and graphics across the engine;
 * dispose clears all four references to null.
 */
package com.alvovel.mobile;

import com.alvovel.mobile.input.DoodleInput;
import com.alvovel.mobile.opengl.DoodleGraphics;

public class Doodle {
	public static DoodleActivity activity;
	public static DoodleInput input;
	public static DoodleOptions options;
	public static DoodleGraphics graphics;
	
	public static void dispose() {
		activity = null;
		graphics = null;
		input = null;
		options = null;
	}
	
}
