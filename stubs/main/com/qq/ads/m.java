package com.qq.ads;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) interstitial ad. Its page
 * would come from the ad server, which is not rebuilt: a(..) gives an empty page.
 */
public class m extends b {
	/** width and height of the ad view in pixels */
	static int a;
	static int b;
	private Context context;

	public m(Context context, AdSize adSize, String posId) {
		this.context = context;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		a = (int) (adSize.width * metrics.density);
		b = (int) (adSize.height * metrics.density);
	}

	public String a(AdRequest request) {
		return "<html><body></body></html>";
	}

	@Override
	public Context getContext() {
		return context;
	}
}
