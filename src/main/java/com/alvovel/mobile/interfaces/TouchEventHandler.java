/*
 * Declares down, up and move touch callbacks, each given coordinates and a MotionHelper, plus a
 * cancel callback and an isOnlyDownAccepted flag.
 */
package com.alvovel.mobile.interfaces;

import com.alvovel.mobile.util.MotionHelper;

/**
 * 这是一个接口 当有触摸事件时调用
 */
public interface TouchEventHandler {
	public boolean isOnlyDownAccepted();

	public boolean onTouchDown(float x, float y, MotionHelper event);

	public boolean onTouchUp(float x, float y, MotionHelper event);

	public boolean onTouchMove(float x, float y, MotionHelper event);

	public void onTouchCancel();
}
