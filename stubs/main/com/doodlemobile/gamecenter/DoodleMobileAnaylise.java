package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Doodle Mobile SDK's analytics: the analytics server is not rebuilt, so sessions
 * and events are written to the Android log only.
 */
public class DoodleMobileAnaylise {

	private static final String TAG = "DoodleMobileAnaylise";

	private static boolean gIsInitialized = false;
	public static String gPackageName = null;

	public static void onCreate(Activity activity) {
		DoodleMobileSettings.getInstance(activity);
		gPackageName = activity.getPackageName();
		gIsInitialized = true;
		Log.i(TAG, "session start in " + gPackageName);
	}

	public static void onStop(Activity activity) {
		gIsInitialized = false;
		Log.i(TAG, "session end in " + gPackageName);
	}

	public static boolean getIsInitialized() {
		return gIsInitialized;
	}

	/**
	 * type 1: more games, 2: feature screen or promote dialog; action "Appear" or "Clicks".
	 */
	public static void logEvent(int type, String item, String action, String location,
			boolean flag) {
		Log.i(TAG, "event " + type + ": " + item + " " + action + " (" + location + ", " + flag
				+ ")");
	}

}
