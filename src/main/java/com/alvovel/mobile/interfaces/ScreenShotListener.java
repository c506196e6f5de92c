/*
 * Declares one callback, screenShot, that receives an Android Bitmap.
 */
package com.alvovel.mobile.interfaces;

import android.graphics.Bitmap;

public interface ScreenShotListener {
	public void screenShot(Bitmap screen);
}
