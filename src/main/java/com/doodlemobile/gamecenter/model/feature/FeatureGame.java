/*
 * Holds one featured game's company and game names, market and feature URIs and a validity flag,
 * plus image bytes that stay null until set.
 */
package com.doodlemobile.gamecenter.model.feature;

public class FeatureGame
{
	public String mCompanyName;
	public String mGameName;
	public String mMarketUri;
	public String mFeatureUri;
	public boolean mIsValid;
	public byte[] image = null;

	public FeatureGame(String companyName, String gameName, String marketUri,
			String featureUri, boolean isValid)
	{
		mCompanyName = companyName;
		mGameName = gameName;
		mMarketUri = marketUri;
		mFeatureUri = featureUri;
		mIsValid = isValid;
	}
}
