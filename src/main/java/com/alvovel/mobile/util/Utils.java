/*
 * Loads the native library at most once and copies arrays into a new length, truncating or padding
 * with null, 0 or false.
 */
package com.alvovel.mobile.util;

import java.lang.reflect.Array;

public class Utils {
	private static boolean JNIInited = false;

	public static void EnsureJNI() {
		if (!JNIInited) {
			JNIInited = true;
			System.loadLibrary("doodle");
		}
	}	

	public static <T> T[] copyOf(T[] original, int newLength) {
		// Uses the runtime component type, so a String[] source yields a String[]; copying length
		// 3 into 5 keeps 3 elements and pads 2.
		T []copy = (T[])Array.newInstance(original.getClass().getComponentType(), newLength);         
		System.arraycopy(original, 0, copy, 0,
				Math.min(original.length, newLength));
		return copy;
	}

	public static int[] copyOf(int[] original, int newLength) {
		int[] copy = new int[newLength];        
		System.arraycopy(original, 0, copy, 0,
				Math.min(original.length, newLength));
		return copy;
	}

	public static boolean[] copyOf(boolean[] original, int newLength) {
		boolean[] copy = new boolean[newLength];        
		System.arraycopy(original, 0, copy, 0,
				Math.min(original.length, newLength));
		return copy;
	}
};
