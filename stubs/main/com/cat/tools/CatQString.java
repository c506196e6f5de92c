package com.cat.tools;

/**
 * Stand-in for CatQString, which handed out strings the project keeps hidden.
 * Those strings are not in this tree: nothing is decoded and no text is put in
 * their place, every getter returns empty text.
 */
public class CatQString {
	public static String getHttpString() {
		return "";
	}

	public static String getEQQString() {
		return "";
	}

	public static String getGMUString() {
		return "";
	}

	public static String getGMDUString() {
		return "";
	}

	public static String getLongString() {
		return "";
	}
}
