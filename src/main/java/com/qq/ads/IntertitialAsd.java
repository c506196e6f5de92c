/*
 * Drives an interstitial ad that shares its state with IntertitialAsdActivity through static
 * fields. The constructor checks that the needed activities and service resolve, then creates the
 * shared controller. loadAd renders the controller's HTML into a new shared web view and registers
 * a handler that stores the landing URL and notifies the listener. show then opens the activity
 * with that URL, or showAsPopupWindown places the web view in a popup; both set the showing flag,
 * which the close handlers and onBack clear.
 */
package com.qq.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.cat.tools.CatQString;
import com.qq.e.comm.AdHost;
import com.qq.e.comm.AdWebView;
import com.qq.e.comm.DownloadService;
import com.qq.e.comm.ErrorReporter;
import com.qq.e.comm.MessageHandler;
import com.qq.e.report.Reporter;

public class IntertitialAsd {
	private Context context;
	private String landingUrl;
	private PopupWindow popupWindow;
	/**
	 * Static, so only one interstitial is shown at a time across all instances; show and
	 * showAsPopupWindown return early while it is set.
	 */
	private static boolean showing = false;
	private static AdWebView adWebView;
	private static IntertitialAsdListener listener;
	private static InterstitialAdController ad;
	int savedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

	protected static InterstitialAdController getAd(){
		return ad;
	}
	
	public static WebView getAdWebView() {
		return adWebView;
	}
	
	/**
	 * Called by the activity on back or close; clears showing so a later show can start again.
	 */
	public static void onBack() {
		showing = false;
		if(listener != null)
			listener.onBack();
	}

	public IntertitialAsd(Context context, String appId, String posId) {
		this.context = context;
		try {
			if(Reporter.enabled) {
				Reporter.init();
				Reporter.init(context, appId);
				Reporter.init();
				Reporter.report("adinit", "inters");
			}
		} catch (Throwable e) {
			Log.e("gdt_mob_log","UNKNOWN Exception",e);
		}
		try {
			Intent intent = new Intent();
			intent.setClass(context, IntertitialAsdActivity.class);
			// Each missing component is reported with its own code and stops construction, leaving
			// ad unset so loadAd does nothing.
			if(context.getPackageManager().resolveActivity(intent,PackageManager.MATCH_DEFAULT_ONLY) == null) {
				ErrorReporter.report(307);
				return;
			}
			intent.setClass(context, GdtBrowserActivity.class);
			if(context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
				ErrorReporter.report(306);
				return;
			}
			intent.setClass(context, DownloadService.class);
			if(context.getPackageManager().resolveService(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
				ErrorReporter.report(305);
				return;
			}
			AdSize adSize = new AdSize(300, 250,"inte");
			ad = new InterstitialAdController(context, adSize,posId);
		} catch (Throwable e) {
			Log.e("gdt_mob_log","UNKNOWN Exception",e);
		}
	}

	public void closePopupWindow() {
		showing = false;
		// context must be an Activity; restoring savedOrientation undoes the lock set by
		// showAsPopupWindown.
		Activity activity = (Activity) context;
		activity.setRequestedOrientation(savedOrientation);
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
			activity.setRequestedOrientation(savedOrientation);
		}
	}

	public void loadAd() {
		// No ad was made when the constructor returned early or failed.
		if (ad == null)
			return;
		AdRequest adReq = new AdRequest();
		String html = ad.getAdHtml(adReq);
		adWebView = new AdWebView(ad);
		ad.getHandlers().put("/receiveAdImg", new MessageHandler() {

			@Override
			public final void handle(Uri url,
					AdHost ad, WebView view) {
				// landingUrl stays null until this handler runs, and show passes it on as the
				// apurl extra.
				landingUrl = url.getQueryParameter("apurl");
				if (IntertitialAsd.listener != null) {
					IntertitialAsd.listener.onAdReceive();
				}
			}

		});
		adWebView.loadDataWithBaseURL(CatQString.getHttpString(), html, "text/html","utf-8",null);
	}

	public void setAdListener(IntertitialAsdListener listener) {
		IntertitialAsd.listener = listener;
	}

	public synchronized void show() {		
		if(showing)
			return;
		try {
			showing = true;
			Intent intent = new Intent();
			intent.setClass(context, IntertitialAsdActivity.class);
			intent.putExtra("apurl", landingUrl);
			context.startActivity(intent);
		} catch (Throwable e) {
			showing = false;
			Log.e("gdt_mob_log","UNKNOWN Exception",e);
		}
	}

	public synchronized void showAsPopupWindown() {
		if(showing)
			return;
		try {
			showing = true;
			popupWindow = new PopupWindow(context.getApplicationContext());
			popupWindow.setHeight(InterstitialAdController.height);
			popupWindow.setWidth(InterstitialAdController.width);
			popupWindow
			.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Needs loadAd first: without a web view the call below throws, the catch resets
			// showing and nothing is shown.
			WebView webView = getAdWebView();
			if (webView.getParent() != null)
				((ViewGroup) webView.getParent()).removeView(webView);
			popupWindow.setContentView(webView);
			popupWindow.setOutsideTouchable(false);
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(false);
			final Activity activity = (Activity) context;
			// Saved so closePopupWindow and the close handler can restore it.
			savedOrientation = activity.getRequestedOrientation();
			// Only an unspecified orientation is locked, to the current one. Portrait at rotation
			// 0 or 270 gives PORTRAIT and at 90 or 180 REVERSE_PORTRAIT; landscape at 0 or 90
			// gives LANDSCAPE and at 180 or 270 REVERSE_LANDSCAPE.
			if (savedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
				int rotation = activity.getWindowManager().getDefaultDisplay()
						.getRotation();
				int orientation = activity.getResources().getConfiguration().orientation;
				int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					screenOrientation = (rotation == Surface.ROTATION_0
							|| rotation == Surface.ROTATION_270) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
									: ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				} else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
					screenOrientation = (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					: ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
					// Runs for portrait and landscape alike; any other orientation requests
					// UNSPECIFIED.
					activity.setRequestedOrientation(screenOrientation);
			}
			popupWindow.showAtLocation(activity.getWindow().getDecorView(),
					Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
			// The landing URL becomes a single-quoted string argument to the page's expandAd
			// function.
			webView.loadUrl("javascript:GDTInterstitialAd.expandAd('"
					+ landingUrl + "');");
			// Registered after the popup is shown, so a close from the page dismisses the popup,
			// clears showing and restores the saved orientation.
			ad.getHandlers().put("/closeInterstitialAd",
					new MessageHandler() {
						@Override
						public final void handle(Uri uri,
								AdHost ad, WebView view) {
							showing = false;
							activity.setRequestedOrientation(savedOrientation);
							popupWindow.dismiss();
							popupWindow = null;
						}
					});
		} catch (Throwable e) {
			showing = false;
			Log.e("gdt_mob_log","UNKNOWN Exception",e);
		}

	}

}
