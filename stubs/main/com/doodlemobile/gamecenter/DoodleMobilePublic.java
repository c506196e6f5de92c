package com.doodlemobile.gamecenter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.doodlemobile.gamecenter.model.DataCenter;

/**
 * Stand-in for the Doodle Mobile SDK's public settings: the feature view's refresh time and the
 * host app's version, read through the application context DoodleMobileSettings.getInstance
 * (e.g. from DoodleMobileAnaylise.onCreate) has handed to the DataCenter.
 */
public class DoodleMobilePublic {

	public static void setFeatureViewRefreshTime(int seconds) {
		FeatureView.setRefreshTime(seconds);
	}

	public static String getAppVersionName() {
		PackageInfo info = getPackageInfo();
		return info == null ? null : info.versionName;
	}

	public static int getAppVersionCode() {
		PackageInfo info = getPackageInfo();
		return info == null ? -1 : info.versionCode;
	}

	private static PackageInfo getPackageInfo() {
		Context context = DataCenter.getContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

}
