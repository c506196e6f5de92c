/*
 * Checks the game-center SDK's bookkeeping on a plain activity. onStartSession must record device,
 * screen and version details in the settings singleton. getApplicationID reads the id from the
 * manifest meta-data. isOldGames follows the package name held in the settings. freshSdk clears
 * the static singleton first, so each test begins with no session.
 */
package com.doodlemobile.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The session start, the application id, device and version info, isOldGames. */
@RunWith(RobolectricTestRunner.class)
public class DoodleMobileTest {
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		GameTestActivityTest.freshSdk();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void sessionStartRecordsDeviceAndVersionInfo() throws Exception {
		assertFalse(DoodleMobileSettings.isOldGames()); // no session yet
		DoodleMobile.onStartSession(activity, "token");
		DoodleMobileSettings settings = DoodleMobileSettings.getInstance(activity);
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Width and height come from the activity's display metrics, while device and brand come
		// from Build.
		JSONObject device = settings.getDeviceInfo();
		assertEquals(Build.DEVICE, device.getString("device"));
		assertEquals(metrics.widthPixels, device.getInt("width"));
		assertEquals(metrics.heightPixels, device.getInt("height"));
		assertEquals(Build.BRAND, device.getString("brand"));
		assertEquals(Build.VERSION.SDK, settings.getVersionInfo().getString("sdk"));
		// Repeated calls return the very same version object.
		assertSame(settings.getVersionInfo(), settings.getVersionInfo());
		assertTrue(settings.getMacAddress().contains("--dm--"));
		assertEquals(activity.getPackageName(), settings.mPackageName);
	}

	@Test
	public void applicationIdFromMetaDataAndOldGames() {
		assertNull(DoodleMobile.getApplicationID(activity)); // no meta-data
		Bundle meta = new Bundle();
		// The bundle is attached to the package info first and filled afterwards.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = meta;
		meta.putInt("doodle_mobile_appid", 1234);
		// An integer id comes back as its decimal string; a string under the same key replaces it
		// and comes back unchanged.
		assertEquals("1234", DoodleMobile.getApplicationID(activity));
		meta.putString("doodle_mobile_appid", "dm-app");
		assertEquals("dm-app", DoodleMobile.getApplicationID(activity));

		DoodleMobileSettings settings = DoodleMobileSettings.getInstance(activity);
		// This test app's own package name does not count; the two names set below do.
		assertFalse(DoodleMobileSettings.isOldGames());
		settings.mPackageName = "com.calsatia.breakblock";
		assertTrue(DoodleMobileSettings.isOldGames());
		settings.mPackageName = "com.doodlemobile.gamecenter";
		assertTrue(DoodleMobileSettings.isOldGames());
	}
}
