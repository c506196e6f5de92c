package com.doodlemobile.gamecenter.featurescreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.doodlemobile.gamecenter.featuregames.FeatureGamesFactory;
import com.doodlemobile.gamecenter.utils.InternalStorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the Doodle Mobile SDK's feature-screen picture loader (the feature server is not
 * rebuilt; the loading is real): it fetches the picture from its uri, or, when the stored game's
 * picture was fetched before, only decodes the copy kept in internal storage, into pic.
 */
public class DownloadFeatureScreenImage {

	private static final String TAG = "com.doodlemobile.gamecenter.featurescreen.DownloadFeatureScreenImage";
	private static final String FILE_NAME = "dm_featurescreen_image";

	private Context mContext = null;
	private String mURL = null;
	public Bitmap pic = null;

	public DownloadFeatureScreenImage(Context context) {
		mContext = context;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public void SetURL(String url) {
		mURL = url;
	}

	public boolean isNetworkAvailable(Context context) {
		return FeatureGamesFactory.isNetworkAvailable(context);
	}

	/**
	 * False when the picture can be neither read nor decoded.
	 */
	public boolean DownloadingOrJustDecoding() {
		byte[] data = null;
		if (!FeatureScreenPrefercence.isNeedDownloadPic()) {
			data = InternalStorageUtils.getFile(FILE_NAME, mContext);
		}
		if (data == null) {
			try {
				data = download(mURL);
				InternalStorageUtils.saveFile(FILE_NAME, data, mContext);
			} catch (Exception e) {
				Log.w(TAG, "download " + mURL + " failed: " + e);
				return false;
			}
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null) {
			return false;
		}
		pic = bitmap;
		return true;
	}

	private static byte[] download(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

}
