/*
 * Declares a single callback, leaveScene, taking one int n.
 */
package com.alvovel.mobile.interfaces;

/**
 * 切换场景时候调用
 */
public interface SceneChangeListener {
	public void leaveScene(int n);
}
