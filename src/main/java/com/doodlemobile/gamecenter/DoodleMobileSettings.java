/*
 * Holds device and app details for the library in one process-wide singleton. The first
 * getInstance call with a non-null context builds it from the application context: it optionally
 * runs the wifi MAC and IMEI lookup, caches the SDK version info and creates the
 * GameCenterPrefences and DataCenter helpers. setDeviceInfo, getDeviceInfo and getVersionInfo all
 * read or write through the static gInstance, so getInstance has to run before them;
 * DoodleMobile.onStartSession calls them in that order. isOldGames checks the stored package name
 * against a fixed list.
 */
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.doodlemobile.gamecenter.model.DataCenter;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;

import org.json.JSONObject;

public class DoodleMobileSettings {

	private static final String TAG = "DoodleMobileSettings";
	private Context mContext = null;
	private static DoodleMobileSettings gInstance = null;

	private JSONObject mDeviceInfo = null;
	private JSONObject mVersionInfo = null;

	private GameCenterPrefences gameCenterPrefences = null;
	private DataCenter dataCenter = null;

	public String mPackageName = null;

	/**
	 * run status of this library.
	 */
	boolean mIsDebug = false;

	/*
	 * constructor of this singleton class.
	 */
	private DoodleMobileSettings(Context l_cContext) {
		// Only the application context is kept, so the long-lived singleton holds no activity
		// reference.
		mContext = l_cContext.getApplicationContext();
	}

	/**
	 * Get an instance of this singleton class. Default get mac address
	 * 
	 * @param l_cContext
	 * @return : an instance of this singleton class.
	 */
	public static DoodleMobileSettings getInstance(Context l_cContext) {
		// Asks for the MAC lookup, which runs only if this call creates the instance.
		return getInstance(l_cContext, true);
	}

	/**
	 * Get an instance of this singleton class.
	 * 
	 * @param l_cContext
	 * @return : an instance of this singleton class.
	 */
	public static DoodleMobileSettings getInstance(Context l_cContext,
			boolean getMac) {

		// Once created, later calls ignore both arguments and return the same instance; a null
		// context before creation returns null.
		if (gInstance == null && (l_cContext != null)) {
			Context cContext = l_cContext.getApplicationContext();

			try {

				gInstance = new DoodleMobileSettings(cContext);
				if (gInstance == null) {
					Log.e(TAG, "new DoodleMobileSettings(context) failed...");
					return null;
				}
			} catch (Exception e) {
				Log.w(TAG, "getInstance() failed..." + e.getMessage());
			}

			if (getMac) {
				gInstance.getMacAddress();
			}
			gInstance.getVersionInfo();

			gInstance.gameCenterPrefences = new GameCenterPrefences(cContext);
			if (gInstance.gameCenterPrefences == null) {
				Log.w(TAG, "new GameCenterPrefences(context) failed...");
			}

			gInstance.dataCenter = new DataCenter(cContext);

			gInstance.mPackageName = cContext.getPackageName();
			gInstance.mIsDebug = false;
		}

		return gInstance;
	}

	/**
	 * True only for an exact match with one of the listed package names; if the singleton does not
	 * exist yet, the resulting exception is caught and false is returned.
	 */
	public static boolean isOldGames() {
		boolean isOld = false;

		try {

			if (gInstance.mPackageName.equals("com.wordsmobile.slot") ||
					gInstance.mPackageName.equals("com.kiwifruitmobile.sudoku") ||
					gInstance.mPackageName.equals("com.calsatia.breakblock") ||
					gInstance.mPackageName.equals("com.forthblue.pool") ||
					gInstance.mPackageName.equals("com.wordsmobile.hunterville") ||
					gInstance.mPackageName.equals("com.wordsmobile.rugby") ||
					// Bubble
					gInstance.mPackageName.equals("com.shootbubble.bubbledexlue") ||
					gInstance.mPackageName.equals("com.sword.game.bubble") ||
					// Other
					gInstance.mPackageName.equals("com.sniper.activity") ||
					gInstance.mPackageName.equals("com.baileyz.bluppypro") ||
					gInstance.mPackageName.equals("com.threed.bowling") ||
					gInstance.mPackageName.equals("com.doodle.restaurant") ||
					gInstance.mPackageName.equals("com.tapglider") ||
					gInstance.mPackageName.equals("com.leagem.chesslive") ||
					// gamecenter
					gInstance.mPackageName.equals("com.doodlemobile.gamecenter")) {
				isOld = true;
			}

		} catch (Exception e) {
			isOld = false;
		}

		return isOld;
	}

	/**
	 * Takes the device fields from Build and the size from the activity's default display. On any
	 * failure an empty object is stored instead, so after a call mDeviceInfo is never null. The
	 * singleton must already exist.
	 */
	public static void setDeviceInfo(Activity l_cActivity) {

		JSONObject deviceInfoObj = null;
		try {
			deviceInfoObj = new JSONObject();

			deviceInfoObj.put("device", Build.DEVICE);

			DisplayMetrics dm = new DisplayMetrics();
			l_cActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Width and height are in pixels; density is the scale factor, e.g. 1.5 or 2.0.
			deviceInfoObj.put("width", dm.widthPixels);
			deviceInfoObj.put("height", dm.heightPixels);
			deviceInfoObj.put("density", dm.density);
			deviceInfoObj.put("display", Build.DISPLAY);
			deviceInfoObj.put("product", Build.PRODUCT);
			deviceInfoObj.put("id", Build.ID);
			deviceInfoObj.put("brand", Build.BRAND);

		} catch (Exception e) {
			deviceInfoObj = new JSONObject();
			e.printStackTrace();
		}
		gInstance.mDeviceInfo = deviceInfoObj;
	}

	public JSONObject getDeviceInfo() {
		return gInstance.mDeviceInfo;
	}

	/**
	 * Get wifi mac address of this mobile device, followed by its IMEI.
	 * 
	 * @return : mac address of this mobile device, in string-type
	 */
	public String getMacAddress() {
		WifiManager cWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo cWifiInfo = null;
        String wifiMacAddress = "";

        try {
                // A failure here is logged and handled the same way as having no connection info.
                cWifiInfo = cWifiManager.getConnectionInfo();
        } catch (Exception e) {
        		Log.d(TAG, "getMacAddress() failed..., " + e.getMessage());
                cWifiInfo = null;
        }
        wifiMacAddress = cWifiInfo == null ? null : cWifiInfo.getMacAddress();
        wifiMacAddress = ((wifiMacAddress == null || wifiMacAddress.length() == 0)? "null" : wifiMacAddress);
		
        // append the IMEI
        String imei = getImeiAddress();
        imei = ((imei == null || imei.length() == 0) ? "null" : imei);
        wifiMacAddress += "--dm--" + imei;
        return wifiMacAddress;
	}

	/**
	 * Returns the string "null" when the telephony service is missing or getDeviceId throws; a
	 * Java null from getDeviceId passes through and getMacAddress normalizes it.
	 */
	private String getImeiAddress() {
		String imei = "null";

		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			Log.w(TAG, "getSystemService(Context.TELEPHONY_SERVICE) failed...");
		} else {
			try {
				imei = tm.getDeviceId();//IMEI
			} catch (Exception e) {
				imei = "null";
				Log.d(TAG, "getImeiAddress() failed..., " + e.getMessage());
			}
		}

		return imei;
	}

	/**
	 * Get version info.
	 * 
	 * @return : json object of version info
	 */
	public JSONObject getVersionInfo() {

		if (gInstance.mVersionInfo == null) {
			JSONObject json_ret = null;
			try {
				json_ret = new JSONObject();
				json_ret.put("sdk", Build.VERSION.SDK);

			} catch (Exception e) {
				e.printStackTrace();
			}

			gInstance.mVersionInfo = json_ret;
		}

		return gInstance.mVersionInfo;
	}

}
