package com.doodlemobile.gamecenter.utils;

import android.util.Log;

/**
 * Stand-in for the Doodle Mobile SDK's log helper, whose source is not in the tree: it writes to
 * the Android log.
 */
public class Debug {

	private static final String TAG = "DoodleMobile";

	public static void warn(String msg) {
		Log.w(TAG, msg);
	}

}
