package com.qq.ads;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) interstitial ad. Its page
 * would come from the ad server, which is not rebuilt: getAdHtml(..) gives an empty page.
 */
public class InterstitialAdController extends AdController {
	/** width and height of the ad view in pixels */
	static int width;
	static int height;
	private Context context;

	public InterstitialAdController(Context context, AdSize adSize, String posId) {
		this.context = context;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		width = (int) (adSize.width * metrics.density);
		height = (int) (adSize.height * metrics.density);
	}

	public String getAdHtml(AdRequest request) {
		return "<html><body></body></html>";
	}

	@Override
	public Context getContext() {
		return context;
	}
}
