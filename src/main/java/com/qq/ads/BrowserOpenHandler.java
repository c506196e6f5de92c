/*
 * Opens a link from an ad message outside the ad's web view. handle passes the message URI to
 * openBrowser, which reads the target from its url parameter and an optional package:activity pair
 * from its browser parameter. A pair that resolves for the view intent is started directly, and
 * anything else goes to launchIntent. launchIntent prefers the default handler unless that is the
 * system chooser, then tries the first matching activity, and on any exception retries a plain
 * start.
 */
package com.qq.ads;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.List;

import com.qq.e.comm.AdHost;
import com.qq.e.comm.MessageHandler;

public final class BrowserOpenHandler implements MessageHandler {

	private static void launchIntent(Intent intent, Context context) {
		try {// prefer the default handler over the system chooser, else take the first match
			PackageManager pm = context.getPackageManager();
			intent
					.addCategory(android.content.Intent.CATEGORY_DEFAULT);
			ResolveInfo resolveInfo = pm
					.resolveActivity(intent,
							PackageManager.MATCH_DEFAULT_ONLY);
			if (resolveInfo != null
					&& resolveInfo.activityInfo != null
					&& resolveInfo.activityInfo.name != null	
					&& !resolveInfo.activityInfo.name
							.equals("com.android.internal.app.ResolverActivity")) {
				intent
						.setComponent(new ComponentName(
								resolveInfo.activityInfo.packageName,
								resolveInfo.activityInfo.name));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else {
				List<ResolveInfo> list = pm
						.queryIntentActivities(intent,
								PackageManager.MATCH_DEFAULT_ONLY);
				// An empty result throws here, which reaches the catch below and its plain start.
				resolveInfo = list.get(0);
				if (resolveInfo != null) {
					intent.setComponent(new ComponentName(
							resolveInfo.activityInfo.packageName,
							resolveInfo.activityInfo.name));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		} catch (Exception e) {
			try {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (Exception e1) {
			}

		}

	}

	private static boolean handlesIntent(Context context, Intent intent,
			String packageName, String activityName) {
		// Flags 0, so unlike launchIntent this match is not limited to default-category
		// activities.
		List<ResolveInfo> list = context.getPackageManager()
				.queryIntentActivities(intent, 0);
		if (list == null)
			return false;
		for (ResolveInfo info : list) {
			if (info != null && info.activityInfo != null
					&& packageName.equals(info.activityInfo.packageName)
					&& activityName.equals(info.activityInfo.name))
				return true;
		}
		return false;
	}

	private void openBrowser(AdHost adObj,Uri url) {
		String urlToBroswer = url.getQueryParameter("url");
		String broswer = url.getQueryParameter("browser");
		// An empty or absent url parameter does nothing.
		if (!TextUtils.isEmpty(urlToBroswer)) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(urlToBroswer));
			if (!TextUtils.isEmpty(broswer)) {
				// For browser=pkg:Act, ap[0] is pkg and ap[1] is Act; a value with no colon throws
				// at ap[1] and falls back to launchIntent.
				String ap[] = broswer.split(":");
				try {
					String packageName = ap[0];
					String activityName = ap[1];
					// Throwing sends an unresolvable pair to the same fallback as a malformed one.
					if (!handlesIntent(adObj.getContext(), intent, packageName, activityName))
						throw new IllegalArgumentException(broswer);
					intent.setComponent(new ComponentName(packageName, activityName));
					adObj.getContext().startActivity(intent);
				} catch (Exception e) {
					launchIntent(intent, adObj.getContext());
				}
			} else {
				launchIntent(intent, adObj.getContext());
			}
		}
	}

	@Override
	public final void handle(Uri url,AdHost ad, WebView view) {
		openBrowser(ad, url);
	}
}
