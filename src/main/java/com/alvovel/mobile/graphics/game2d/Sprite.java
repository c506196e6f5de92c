/*
 * Keeps a textured quad as a 20-float vertex array ready to pass to SpriteBatch, with four corners
 * each holding position, packed color and texture coordinates. While the array is current,
 * position and size setters write axis-aligned corners straight into it. Origin, rotation and
 * scale changes only set dirty, and getVertices then rebuilds all four corner positions around the
 * origin and clears the flag. Color and texture coordinates are written directly and are never
 * touched by the rebuild. Because the constructor sets the origin, a new sprite starts dirty, and
 * draw always goes through getVertices.
 */
package com.alvovel.mobile.graphics.game2d;

import com.alvovel.mobile.graphics.Color;
import com.alvovel.mobile.graphics.Texture;
import com.alvovel.mobile.graphics.TextureRegion;
import com.alvovel.mobile.util.MathUtils;

public class Sprite extends TextureRegion {

	/**
	 * Corner 1 sits at (x, y), 2 at (x, y + height), 3 at (x + width, y + height) and 4 at (x +
	 * width, y). They pair with texture coordinates (u, v), (u, v2), (u2, v2) and (u2, v).
	 */
	public static final int X1 = 0;
	public static final int Y1 = 1;
	public static final int C1 = 2;
	public static final int U1 = 3;
	public static final int V1 = 4;

	public static final int X2 = 5;
	public static final int Y2 = 6;
	public static final int C2 = 7;
	public static final int U2 = 8;
	public static final int V2 = 9;

	public static final int X3 = 10;
	public static final int Y3 = 11;
	public static final int C3 = 12;
	public static final int U3 = 13;
	public static final int V3 = 14;

	public static final int X4 = 15;
	public static final int Y4 = 16;
	public static final int C4 = 17;
	public static final int U4 = 18;
	public static final int V4 = 19;

	// four vertices, each laid out as x, y, packed color, u, v
	protected float[] _vertices = new float[20];

	/**
	 * origin_x and origin_y are offsets from x and y that act as the pivot for scale and rotation;
	 * rotation is in degrees.
	 */
	protected float x;
	protected float y;
	protected float width;
	protected float height;
	protected float origin_x;
	protected float origin_y;
	protected float rotation;

	protected float scale_x = 1;
	protected float scale_y = 1;
	protected boolean dirty = false; // Whether the vertices need to be recalculated.

	/**
	 * setSize takes absolute values, so a negative source width or height still gives a positive
	 * size. Setting the origin at the center marks the sprite dirty, so the first getVertices
	 * computes the corners.
	 */
	public Sprite(Texture texture, int srcx, int srcy, int srcw, int srch) {

		_texture = texture;

		setRegion(srcx, srcy, srcw, srch);
		setColor(1, 1, 1, 1);
		setSize(Math.abs(srcw), Math.abs(srch));
		setOrigin(width / 2, height / 2);
	}

	public Sprite(Texture texture) {

		this(texture, 0, 0, texture.getImageWidth(), texture.getImageHeight());
	}

	public void setSize(float width, float height) {

		this.width = width;
		this.height = height;
		// While the array is current, the corners are rewritten unrotated from the stored x and y.
		// When already dirty, only the fields change and getVertices uses them later.
		if (!dirty) {
			float x2 = x + width;
			float y2 = y + height;
			_vertices[X1] = x;
			_vertices[Y1] = y;

			_vertices[X2] = x;
			_vertices[Y2] = y2;

			_vertices[X3] = x2;
			_vertices[Y3] = y2;

			_vertices[X4] = x2;
			_vertices[Y4] = y;

			// rotated or scaled vertices must be recalculated
			if (rotation != 0 || scale_x != 1 || scale_y != 1)
				dirty = true;

		}
	}

	/**
	 * Does the same as setSize but also replaces x and y, so all four corners move as well as
	 * resize.
	 */
	public void setBound(float x, float y, float width, float height) {

		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;

		if (!dirty) {
			float x2 = x + width;
			float y2 = y + height;
			_vertices[X1] = x;
			_vertices[Y1] = y;

			_vertices[X2] = x;
			_vertices[Y2] = y2;

			_vertices[X3] = x2;
			_vertices[Y3] = y2;

			_vertices[X4] = x2;
			_vertices[Y4] = y;

			// rotated or scaled vertices must be recalculated
			if (rotation != 0 || scale_x != 1 || scale_y != 1)
				dirty = true;

		}
	}

	/**
	 * Stores the texture coordinates both in the inherited fields and in each corner's u and v
	 * slots, which the dirty rebuild leaves alone.
	 */
	@Override
	public void setRegion(float u, float v, float u2, float v2) {

		_u = u;
		_v = v;
		_u2 = u2;
		_v2 = v2;

		_vertices[U1] = u;
		_vertices[V1] = v;

		_vertices[U2] = u;
		_vertices[V2] = v2;

		_vertices[U3] = u2;
		_vertices[V3] = v2;

		_vertices[U4] = u2;
		_vertices[V4] = v;
	}

	/**
	 * Converts the target into a shift: moving from x 10 to 25 translates by 15, which keeps the
	 * cheap shift path when the vertices are current.
	 */
	public void setPosition(float x, float y) {

		translate(x - this.x, y - this.y);
	}

	public void translateX(float x) {

		this.x += x;

		if (!dirty) {
			_vertices[X1] += x;
			_vertices[X2] += x;
			_vertices[X3] += x;
			_vertices[X4] += x;
		}
	}

	public void translateY(float y) {

		this.y += y;

		if (!dirty) {
			_vertices[Y1] += y;
			_vertices[Y2] += y;
			_vertices[Y3] += y;
			_vertices[Y4] += y;
		}
	}

	/**
	 * When dirty, only x and y change; getVertices later places the corners from them.
	 */
	public void translate(float x, float y) {

		this.x += x;
		this.y += y;

		// vertices are up to date, shift them directly
		if (!dirty) {
			_vertices[X1] += x;
			_vertices[Y1] += y;

			_vertices[X2] += x;
			_vertices[Y2] += y;

			_vertices[X3] += x;
			_vertices[Y3] += y;

			_vertices[X4] += x;
			_vertices[Y4] += y;
		}
	}

	public void setOrigin(float originX, float originY) {

		this.origin_x = originX;
		this.origin_y = originY;

		dirty = true;
	}

	public void setRotation(float degrees) {

		this.rotation = degrees;

		dirty = true;
	}

	public void rotate(float degrees) {

		this.rotation += degrees;
		dirty = true;
	}

	/**
	 * Unlike the two-argument form, this marks dirty even when the scale is unchanged.
	 */
	public void setScale(float scale) {

		setScale(scale, scale);
		dirty = true;
	}

	public void setScale(float scaleX, float scaleY) {

		if (this.scale_x != scaleX || this.scale_y != scaleY) {
			this.scale_x = scaleX;
			this.scale_y = scaleY;

			dirty = true;
		}
	}

	/**
	 * Color.toFloatBits packs the four components into one float, and the same value goes to every
	 * corner, so the sprite is tinted uniformly.
	 */
	public void setColor(float r, float g, float b, float a) {

		float _color = Color.toFloatBits(r, g, b, a);

		_vertices[C1] = _color;
		_vertices[C2] = _color;
		_vertices[C3] = _color;
		_vertices[C4] = _color;
	}

	public void setColor(Color color) {

		float _color = color.toFloatBits();

		_vertices[C1] = _color;
		_vertices[C2] = _color;
		_vertices[C3] = _color;
		_vertices[C4] = _color;
	}

	/**
	 * Returns the sprite's own array, not a copy, so later setter calls change what the caller
	 * holds.
	 */
	public float[] getVertices() {

		if (dirty) {

			// change vertices

			float worldOriginX = x + origin_x;
			float worldOriginY = y + origin_y;
			// Corners are taken relative to the origin, so scale and rotation pivot there. With
			// width 100, height 50, origin (50, 25) and x = y = 0, this gives fx -50, fy -25, fx2
			// 50, fy2 25 around world origin (50, 25). With no scale or rotation, the corners land
			// at (0,0), (0,50), (100,50) and (100,0).
			float fx = -origin_x;
			float fy = -origin_y;
			float fx2 = width - origin_x;
			float fy2 = height - origin_y;

			if (scale_x != 1 || scale_y != 1) {
				fx *= scale_x;
				fy *= scale_y;
				fx2 *= scale_x;
				fy2 *= scale_y;
			}

			// Degrees are converted by cosDeg and sinDeg, and each corner offset is rotated by the
			// 2D rotation matrix before the world origin is added.
			if (rotation != 0) {
				final float cos = MathUtils.cosDeg(rotation);
				final float sin = MathUtils.sinDeg(rotation);

				final float x1 = cos * fx - sin * fy + worldOriginX;
				final float y1 = sin * fx + cos * fy + worldOriginY;
				final float x2 = cos * fx - sin * fy2 + worldOriginX;
				final float y2 = sin * fx + cos * fy2 + worldOriginY;
				final float x3 = cos * fx2 - sin * fy2 + worldOriginX;
				final float y3 = sin * fx2 + cos * fy2 + worldOriginY;
				final float x4 = cos * fx2 - sin * fy + worldOriginX;
				final float y4 = sin * fx2 + cos * fy + worldOriginY;

				_vertices[X1] = x1;
				_vertices[Y1] = y1;

				_vertices[X2] = x2;
				_vertices[Y2] = y2;

				_vertices[X3] = x3;
				_vertices[Y3] = y3;

				_vertices[X4] = x4;
				_vertices[Y4] = y4;
			} else {

				final float x1 = fx + worldOriginX;
				final float y1 = fy + worldOriginY;
				final float x2 = fx2 + worldOriginX;
				final float y2 = fy2 + worldOriginY;

				_vertices[X1] = x1;
				_vertices[Y1] = y1;

				_vertices[X2] = x1;
				_vertices[Y2] = y2;

				_vertices[X3] = x2;
				_vertices[Y3] = y2;

				_vertices[X4] = x2;
				_vertices[Y4] = y1;
			}

			dirty = false;
		}

		return _vertices;
	}

	/**
	 * Passes the whole array from offset 0 with length 20, which is exactly one quad.
	 */
	public void draw(SpriteBatch sprite_batch) {

		sprite_batch.draw(_texture, getVertices(), 0, 20);
	}

}
