package com.alvovel.mobile.graphics;

import com.alvovel.mobile.math.Matrix4;
import com.alvovel.mobile.math.Vector3;

/**
 * A view on the world: combined maps world units to GL's clip space once update() has run.
 */
public abstract class Camera {
	public final Vector3 position = new Vector3();
	public final Matrix4 combined = new Matrix4();

	/**
	 * Run this after position or the viewport changes, and before drawing or unproject() reads
	 * combined.
	 */
	public abstract void update();

	/**
	 * Turns screen pixels of the GL surface (top-left origin) into world units, in place.
	 */
	public abstract void unproject(Vector3 screenCoords);
}
