package com.doodlemobile.gamecenter.featuregames;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.doodlemobile.gamecenter.model.feature.FeatureGame;

import java.util.ArrayList;

/**
 * Stand-in for the Doodle Mobile SDK's featured-games source. The list of featured games comes
 * from its game server, which is not rebuilt, so the list holds only what has been put in it; the
 * network and installed-package checks are real.
 */
public class FeatureGamesFactory {

	private static final ArrayList<FeatureGame> mGameList = new ArrayList<FeatureGame>();

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable();
	}

	/**
	 * Would fetch the list from the game server; the server is not rebuilt, the list stays as it is.
	 */
	public static void getGameList(Context context) {
	}

	public static ArrayList<FeatureGame> getmGameList() {
		return mGameList;
	}

	/**
	 * True when no package of that name is installed.
	 */
	public static boolean isPackageUnInstall(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return false;
		} catch (PackageManager.NameNotFoundException e) {
			return true;
		}
	}

}
