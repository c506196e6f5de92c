package com.alvovel.mobile.graphics;

/**
 * Rectangle of a texture in normalized coordinates, measured against the padded power-of-two size
 * and not the image size.
 */
public class TextureRegion {
	protected Texture _texture;
	protected float _u, _v;
	protected float _u2, _v2;

	public TextureRegion() {
	}

	public TextureRegion(Texture texture) {
		if (texture == null) throw new IllegalArgumentException();
		this._texture = texture;
		// Covers the image only, e.g. 100x60 in 128x64 gives u2 0.78125 and v2 0.9375.
		setRegion(0, 0, texture.getImageWidth(), texture.getImageHeight());
	}

	public TextureRegion(Texture texture, int x, int y, int width, int height) {
		this._texture = texture;
		setRegion(x, y, width, height);
	}

	public TextureRegion(Texture texture, float u, float v, float u2, float v2) {
		this._texture = texture;
		setRegion(u, v, u2, v2);
	}

	public Texture getTexture() {
		return _texture;
	}

	public float getU() {
		return _u;
	}
	
	public void setU(float u) {
		this._u = u;
	}

	public float getV() {
		return _v;
	}

	public float getU2() {
		return _u2;
	}

	public float getV2() {
		return _v2;
	}

	public float getRegionWidth() {
        // Absolute width in texture pixels, so flipped regions with u2 less than u still measure
        // positive.
        return  (this._u2 > this._u) ? (this._u2 - this._u) * _texture.getWidth():(this._u - this._u2) * _texture.getWidth();
	}

	public float getRegionHeight() {		
		return (this._v2 > this._v)? (this._v2 - this._v) * _texture.getHeight():(this._v - this._v2) * _texture.getHeight();
	}

	/** Sets the texture to the specified texture; the region is left unchanged. */
	public void setTexture (Texture texture, boolean changeRegion) {
		this._texture = texture;
	}

	public void setRegion(TextureRegion region) {
		this._texture = region._texture;
		setRegion(region._u, region._v, region._u2, region._v2);
	}

	/** Sets the texture region from pixel coordinates.
	 * @param width The width of the region in pixels, starting from the right of the left coordinate. */
	public void setRegion(int x, int y, int width, int height) {
		// Needs a texture with a loaded size. A texture whose size failed has width -1, and one
		// never sized has width 0, which gives infinite coordinates.
		final float invTexWidth = 1f / _texture.getWidth();
		final float invTexHeight = 1f / _texture.getHeight();
		setRegion(x * invTexWidth, y * invTexHeight, (x + width) * invTexWidth, (y + height) * invTexHeight);
	}

	/** Sets the texture region from normalized texture coordinates. */
	public void setRegion(float u, float v, float u2, float v2) {
		this._u = u;
		this._v = v;
		this._u2 = u2;
		this._v2 = v2;
	}

}
