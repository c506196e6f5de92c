/*
 * Turns filled rectangles into pairs of coloured triangles for an ImmediateModeMeshRenderer, which
 * draws them on end() or when its 600 slots fill.
 */
package com.alvovel.mobile.graphics.glutils;

import com.alvovel.mobile.interfaces.ImmediateModeRenderer;
import com.alvovel.mobile.math.Matrix4;

import static javax.microedition.khronos.opengles.GL10.GL_TRIANGLES;

/**
 * Draws untextured shapes in world units between begin(ShapeType) and end(). Blending is left to
 * the caller.
 */
public class ShapeRenderer {

	public enum ShapeType {
		FilledRectangle(GL_TRIANGLES);

		private final int glType;

		ShapeType(int glType) {
			this.glType = glType;
		}
	}

	private final ImmediateModeRenderer renderer = new ImmediateModeMeshRenderer(600);
	private final Matrix4 projection = new Matrix4();
	private ShapeType currType;
	private float r = 1, g = 1, b = 1, a = 1;

	public void setProjectionMatrix(Matrix4 matrix) {
		// Copied into the matrix the renderer holds by reference, so a call before end() changes
		// the whole pending draw.
		projection.set(matrix);
	}

	public void begin(ShapeType type) {
		currType = type;
		renderer.begin(projection, type.glType);
	}

	public void setColor(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

	/** A rectangle with its top-left at (x, y), as two triangles. */
	public void filledRect(float x, float y, float width, float height) {
		// With six vertices per rectangle, the 101st rectangle finds no room, so the first 100 are
		// drawn and gathering restarts with the same type.
		if (renderer.getMaxVertices() - renderer.getNumVertices() < 6) {
			renderer.end();
			renderer.begin(projection, currType.glType);
		}
		vertex(x, y);
		vertex(x, y + height);
		vertex(x + width, y + height);
		vertex(x + width, y + height);
		vertex(x + width, y);
		vertex(x, y);
	}

	private void vertex(float x, float y) {
		// Passed before each vertex, so setColor() between rectangles affects only later ones.
		renderer.color(r, g, b, a);
		renderer.vertex(x, y, 0);
	}

	public void end() {
		renderer.end();
	}
}
