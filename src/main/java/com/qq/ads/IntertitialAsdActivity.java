/*
 * Shows the shared interstitial web view as a title-less, dialog-themed activity locked to its
 * starting orientation, and expands the ad with the apurl extra. Closing from the page or pressing
 * back finishes it and calls IntertitialAsd.onBack to clear the showing flag.
 */
package com.qq.ads;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import com.qq.e.comm.AdHost;
import com.qq.e.comm.MessageHandler;

public class IntertitialAsdActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature and theme are set before super.onCreate and setContentView, where
		// they must already be in place.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(android.R.style.Theme_Dialog);
		super.onCreate(savedInstanceState);
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		WebView webView = IntertitialAsd.getAdWebView();
		if (webView.getParent() != null)
			((ViewGroup) webView.getParent()).removeAllViews();
		setContentView(webView, new ViewGroup.LayoutParams(InterstitialAdController.width,
				InterstitialAdController.height));
		String url = getIntent().getStringExtra("apurl");
		webView.loadUrl("javascript:GDTInterstitialAd.expandAd('" + url + "');");
		final Activity activity = this;
		IntertitialAsd.getAd().getHandlers().put("/closeInterstitialAd",
				new MessageHandler() {
					@Override
					public final void handle(Uri uri, AdHost ad,
							WebView view) {
						activity.finish();
						IntertitialAsd.onBack();
					}
				});
	}

	@Override
	public void onBackPressed() {
		IntertitialAsd.onBack();
		this.finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
