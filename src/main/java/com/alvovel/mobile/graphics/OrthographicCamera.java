package com.alvovel.mobile.graphics;

import com.alvovel.mobile.Doodle;
import com.alvovel.mobile.math.Vector3;

/**
 * Shows viewportWidth x viewportHeight world units centred on position, y growing downward: at
 * (240, 400) a 480 x 800 camera shows the world from (0, 0) at the top-left to (480, 800).
 */
public class OrthographicCamera extends Camera {
	private final float viewportWidth;
	private final float viewportHeight;

	public OrthographicCamera(float viewportWidth, float viewportHeight) {
		this.viewportWidth = viewportWidth;
		this.viewportHeight = viewportHeight;
	}

	@Override
	public void update() {
		combined.setToOrtho2D(position.x - viewportWidth / 2, position.y - viewportHeight / 2, viewportWidth, viewportHeight);
	}

	/**
	 * Goes back through combined: screen pixels to clip space over the surface size of the last
	 * onSurfaceChanged, then clip space to world units.
	 */
	@Override
	public void unproject(Vector3 screenCoords) {
		float[] m = combined.val;
		float ndcX = 2 * screenCoords.x / Doodle.activity.width - 1;
		float ndcY = 1 - 2 * screenCoords.y / Doodle.activity.height;
		screenCoords.x = (ndcX - m[12]) / m[0];
		screenCoords.y = (ndcY - m[13]) / m[5];
	}
}
