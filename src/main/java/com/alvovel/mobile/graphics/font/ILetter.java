package com.alvovel.mobile.graphics.font;

/**
 * A glyph of an IFont: its pen advance and where its cell sits in the font's texture, in pixels.
 * The cell's width and height given to the constructor are those of the texture rectangle too, so
 * only the latter are kept.
 */
public class ILetter {
	public final char mCharacter;
	/**
	 * Kept apart from mTextureWidth because the pen may move further than the cell is wide, or
	 * less.
	 */
	public final int mAdvance;
	public final int mTextureX;
	public final int mTextureY;
	public final int mTextureWidth;
	public final int mTextureHeight;

	public ILetter(char character, int advance, int width, int height, int textureX, int textureY, int textureWidth, int textureHeight) {
		this.mCharacter = character;
		this.mAdvance = advance;
		this.mTextureX = textureX;
		this.mTextureY = textureY;
		this.mTextureWidth = textureWidth;
		this.mTextureHeight = textureHeight;
	}
}
