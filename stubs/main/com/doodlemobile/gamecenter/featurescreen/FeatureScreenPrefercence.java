package com.doodlemobile.gamecenter.featurescreen;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Doodle Mobile SDK's feature-screen preferences (the feature server is not
 * rebuilt; the preferences are local and real): the last featured game the server named, and
 * whether its picture must still be fetched. A game with a new picture uri needs its picture.
 */
public class FeatureScreenPrefercence {

	private static final String PREFS_NAME = "dm_featurescreen";
	private static final String KEY_MARKET_URI = "marketuri";
	private static final String KEY_IMAGE_URI = "imageuri";
	private static final String KEY_TIME = "time";
	private static final String KEY_NEED_DOWNLOAD_PIC = "need_download_pic";

	private static SharedPreferences gPrefs = null;

	private static SharedPreferences getPrefs(Context context) {
		gPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		return gPrefs;
	}

	public static void setFeatureScreenGame(Context context, FeatureScreenGame game) {
		SharedPreferences prefs = getPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		if (!game.imageuri.equals(prefs.getString(KEY_IMAGE_URI, null))) {
			editor.putBoolean(KEY_NEED_DOWNLOAD_PIC, true);
		}
		editor.putString(KEY_MARKET_URI, game.mMarketUri);
		editor.putString(KEY_IMAGE_URI, game.imageuri);
		editor.putLong(KEY_TIME, game.mTime);
		editor.commit();
	}

	/**
	 * Null when no game has been stored.
	 */
	public static FeatureScreenGame getFeatureScreenGame(Context context) {
		SharedPreferences prefs = getPrefs(context);
		String marketUri = prefs.getString(KEY_MARKET_URI, null);
		if (marketUri == null) {
			return null;
		}
		return new FeatureScreenGame(marketUri, prefs.getString(KEY_IMAGE_URI, null),
				prefs.getLong(KEY_TIME, 0));
	}

	public static boolean isNeedDownloadPic() {
		if (gPrefs == null) {
			return true;
		}
		return gPrefs.getBoolean(KEY_NEED_DOWNLOAD_PIC, true);
	}

	public static void setNeedDownloadPic(boolean need) {
		if (gPrefs != null) {
			gPrefs.edit().putBoolean(KEY_NEED_DOWNLOAD_PIC, need).commit();
		}
	}

}
