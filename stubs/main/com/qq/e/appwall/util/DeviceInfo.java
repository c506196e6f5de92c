package com.qq.e.appwall.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) device facts sent with the
 * app-wall page. Lookups that need a permission the app lacks give "".
 */
public class DeviceInfo {
    public static int apiLevel = Build.VERSION.SDK_INT;
    public static String model = Build.MODEL;

    public static String getUid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** the app's version */
    public static String getMv(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getScreenOrientation(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected())
                return "";
            if (info.getType() == ConnectivityManager.TYPE_WIFI)
                return "wifi";
            if (info.getType() == ConnectivityManager.TYPE_MOBILE)
                return "mobile";
            return "other";
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkOperator();
    }

    public static String getLatitude() {
        Location location = getLocation();
        return location == null ? "" : location.getLatitude() + "";
    }

    public static String getLongitude() {
        Location location = getLocation();
        return location == null ? "" : location.getLongitude() + "";
    }

    private static Location getLocation() {
        try {
            LocationManager lm = (LocationManager) ContextInitializer.context.getSystemService(Context.LOCATION_SERVICE);
            return lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }
}
