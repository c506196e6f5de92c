package com.doodlemobile.gamecenter.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * Stand-in for the Doodle Mobile SDK's game-center preferences (its servers are not rebuilt; the
 * preferences are local and real): whether the game center is opened for the first time, and the
 * once-a-day gate of the promote dialog. DoodleMobileSettings.getInstance builds it; until then
 * the static calls answer with the defaults (first open, dialog may pop).
 */
public class GameCenterPrefences {

	private static final String PREFS_NAME = "dm_gamecenter";
	private static final String KEY_FIRST_OPEN = "first_open";
	private static final String KEY_PROMOTE_TIME = "promote_time";

	private static SharedPreferences gPrefs = null;

	public GameCenterPrefences(Context context) {
		gPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	public static boolean getIsFirstOpen() {
		if (gPrefs == null) {
			return true;
		}
		return gPrefs.getBoolean(KEY_FIRST_OPEN, true);
	}

	public static void setIsFirstOpen(boolean firstOpen) {
		if (gPrefs != null) {
			gPrefs.edit().putBoolean(KEY_FIRST_OPEN, firstOpen).commit();
		}
	}

	/**
	 * True when the promote dialog has not popped yet on the day of now; with save, now is stored
	 * as its last pop.
	 */
	public static boolean shouldPopPromoteDialog(long now, boolean save) {
		if (gPrefs == null) {
			return true;
		}
		long last = gPrefs.getLong(KEY_PROMOTE_TIME, 0);
		if (last != 0 && isSameDay(last, now)) {
			return false;
		}
		if (save) {
			gPrefs.edit().putLong(KEY_PROMOTE_TIME, now).commit();
		}
		return true;
	}

	private static boolean isSameDay(long a, long b) {
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(a);
		Calendar cb = Calendar.getInstance();
		cb.setTimeInMillis(b);
		return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
				&& ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
	}

}
