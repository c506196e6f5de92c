/*
 * Gives the host app static entry points: it reads the app id from the manifest metadata, starts a
 * session by building the shared DoodleMobileSettings singleton and its device info and, when the
 * network is up, fetching the feature game list, and it holds a global debug flag.
 */
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.doodlemobile.gamecenter.featuregames.FeatureGamesFactory;

public class DoodleMobile {

	private static final String TAG = DoodleMobile.class.getName();

	/**
	 * Each level is a distinct bit (1, 2, 4, 8, 16), so levels can be combined with OR, e.g. INFO
	 * | ERROR = 2 | 8 = 10.
	 */
	public static final int LOG_LEVEL_DEBUG = 1;
	public static final int LOG_LEVEL_INFO = 1 << 1;
	public static final int LOG_LEVEL_WARN = 1 << 2;
	public static final int LOG_LEVEL_ERROR = 1 << 3;
	public static final int LOG_LEVEL_FATAL = 1 << 4;

	private static QueryIDTask task = null;

	private static boolean mIsDebug = false;

	/**
	 * Reads "doodle_mobile_appid" as a string first; a null string is thrown into the catch, which
	 * retries it as an int, so a numeric value 1234 comes back as "1234". Returns null if neither
	 * works.
	 */
	public static String getApplicationID(Context l_cContext) {
		Bundle bundle = null;
		String id = null;
		try {

			bundle = l_cContext.getPackageManager().getApplicationInfo(
					l_cContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
			id = bundle.getString("doodle_mobile_appid");
			if (id == null) {
				throw new Exception();
			}

		} catch (Exception e) {
			// the id may be configured as an integer value

			e.printStackTrace();
			try {
				// With no metadata at all the bundle is null, so this throws into the inner catch
				// and id stays null.
				if (bundle.containsKey("doodle_mobile_appid"))
					id = String.valueOf(bundle
							.getInt("doodle_mobile_appid"));
			} catch (Exception e2) {

				e2.printStackTrace();
			}

		}
		return id;
	}

	public static void onStartSession(Activity l_cActivity, String l_szToken) {
		onStartSession(l_cActivity, l_szToken, true);
	}

	public static void onStartSession(Activity l_cActivity, String l_szToken,
			boolean getMac) {
		// The singleton must exist before setDeviceInfo, which writes into it; getMac only matters
		// on the first creation.
		DoodleMobileSettings.getInstance(l_cActivity, getMac);

		DoodleMobileSettings.setDeviceInfo(l_cActivity);

		if (task == null) {

		}

		// The game list is requested only when the network is reported available.
		if (FeatureGamesFactory.isNetworkAvailable(l_cActivity)) {
			FeatureGamesFactory.getGameList(l_cActivity);
		}

	}

	public static void onEndSession(Context l_cContext) {

	}

	public static void setDebug(boolean debug) {
		mIsDebug = debug;
	}

	public static boolean isDebug() {
		return mIsDebug;
	}

}
