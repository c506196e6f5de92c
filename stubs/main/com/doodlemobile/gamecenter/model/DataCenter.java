package com.doodlemobile.gamecenter.model;

import android.content.Context;

/**
 * Stand-in for the Doodle Mobile SDK's data center, the local side of the game-center data its
 * servers serve (the servers are not rebuilt). It keeps the application context that the SDK's
 * static calls (resource lookups, version info) need; DoodleMobileSettings.getInstance builds it.
 */
public class DataCenter {

	private static Context gContext = null;

	public DataCenter(Context context) {
		gContext = context.getApplicationContext();
	}

	public static Context getContext() {
		return gContext;
	}

}
