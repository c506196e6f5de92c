package com.doodlemobile.gamecenter.api;

/**
 * Stand-in for the Doodle Mobile SDK's DES encoding of API names. The key its servers expect is
 * not in the tree (and the servers are not rebuilt), so the name is passed through as it is.
 */
public class Des {

	public static String getEncString(String str) {
		return str;
	}

}
