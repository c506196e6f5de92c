/*
 * Declares a scene-leave callback taking n and style, plus a ShapeRenderer accessor.
 */
package com.alvovel.mobile.interfaces;

import com.alvovel.mobile.graphics.glutils.ShapeRenderer;

/**
 * 切换场景时候调用
 */
public interface LeaveSceneListener {
	public void leaveScene(int n, int style);
	public ShapeRenderer getShapeRenderer();
}
