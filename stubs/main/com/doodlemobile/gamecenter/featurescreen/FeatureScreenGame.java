package com.doodlemobile.gamecenter.featurescreen;

/**
 * Stand-in for the Doodle Mobile SDK's featured game of the feature screen, as its feature server
 * (not rebuilt) describes it: the game's market uri (market://details?id=<package>), the picture's
 * uri, and when it was received.
 */
public class FeatureScreenGame {

	public String mMarketUri;
	public String imageuri;
	public long mTime;

	public FeatureScreenGame(String marketUri, String imageUri, long time) {
		mMarketUri = marketUri;
		imageuri = imageUri;
		mTime = time;
	}

}
