/*
 * Builds a glyph atlas: each character requested through getLetter gets a fixed slot in a
 * DEFAULT_WIDTH by DEFAULT_HEIGHT texture, filled row by row, and is queued until the texture is
 * next loaded. getTextureId calls loadTexture whenever no texture exists yet or new characters
 * were queued. loadTexture creates a blank transparent texture once, then rasterizes each queued
 * character with the shared Paint and Canvas and uploads it into its slot. Slots, once assigned,
 * are never moved.
 */
package com.alvovel.mobile.graphics.font;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLUtils;
import android.util.FloatMath;
import android.util.SparseArray;

import com.alvovel.mobile.Doodle;
import com.alvovel.mobile.graphics.Texture;
import com.alvovel.mobile.opengl.GLCommon;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class IFont extends Texture {

	protected static final float LETTER_LEFT_OFFSET = 0;
	/**
	 * Atlas size in pixels; both slot allocation in createLetter and the texture created in
	 * loadTexture read these, so they must match for all letters of a font.
	 */
	public static int DEFAULT_WIDTH = 256;
	public static int DEFAULT_HEIGHT = 256;

	protected static final int PADDING = 1;
	/**
	 * Added to each glyph's ink width for its atlas slot and its bitmap; a glyph whose bounds are
	 * zero wide still takes a 10-pixel slot.
	 */
	protected static final int LETTER_EXTRA_WIDTH = 10;

	protected Paint.FontMetrics mFontMetrics;
	private int mLineGap;
	private int mLineHeight;
	private final SparseArray<ILetter> mManagedCharacterToLetterMap = new SparseArray();
	private final ArrayList<ILetter> mLetterPendingToBeDrawnToTexture = new ArrayList();

	/**
	 * Next free atlas position; moves right within a row and drops a row when a glyph would not
	 * fit.
	 */
	protected int mCurrentTextureX = 0;
	protected int mCurrentTextureY = 0;
	protected final Canvas mCanvas = new Canvas();
	protected boolean mNewCharacterIn = false;
	public final Typeface mTypeface;
	
	public final int textSize;
	public final boolean isBold;
	public final boolean isItalic;
	protected Paint mPaint;
	private final Paint mBackgroundPaint;
	public final String path;
	
	public IFont( int pSize ) {
		this(Typeface.DEFAULT, pSize);
	}
	
	public IFont( Typeface pTypeface, int pSize ) {
		this(pTypeface, pSize, false, false, null);
	}
	
	
	public IFont( Typeface pTypeface, int pSize, boolean pBold, boolean pItalic, String pPath ){
		mManagedCharacterToLetterMap.clear();
		mLetterPendingToBeDrawnToTexture.clear();
		this.mTypeface = pTypeface;

		this.textSize = pSize;
		this.isBold = pBold;
		this.isItalic = pItalic;
		this.path = pPath;
		
		this.mPaint = new Paint();
		this.mPaint.setTypeface(this.mTypeface);
		this.mPaint.setTextSize(this.textSize);
		if( this.isBold ) {
			this.mPaint.setFakeBoldText(true);
		}
		this.mPaint.setAntiAlias(true);
		this.mPaint.setColor(Color.WHITE);

		this.mBackgroundPaint = new Paint();
		this.mBackgroundPaint.setColor(Color.TRANSPARENT);
		this.mBackgroundPaint.setStyle(Paint.Style.FILL);

		mCurrentTextureX = 0;
		mCurrentTextureY = 0;
		
		initLineHeightAndGap();
	}
	
	public void initLineHeightAndGap() {
		mFontMetrics = mPaint.getFontMetrics();
		// Ascent plus descent rounded up, plus one pixel; e.g. ascent -20.5 and descent 5.2 give
		// ceil(25.7)+1 = 27.
		mLineHeight = ((int) FloatMath.ceil(Math.abs(mFontMetrics.ascent) + Math.abs(mFontMetrics.descent))) + 1;
		mLineGap = (int) FloatMath.ceil(mFontMetrics.leading);
	}

	public int getLineGap() {
		return mLineGap;
	}

	public int getLineHeight() {
		return mLineHeight;
	}
	
	/**
	 * Renders one character into a new bitmap one line tall; whitespace-like glyphs with
	 * zero-width bounds get a 1-pixel-wide bitmap. The caller must recycle it.
	 */
	protected Bitmap getLetterBitmap(char pCharacter) {
		Rect bounds = mGetLetterBitmapTemporaryRect;
			String characterAsString = String.valueOf(pCharacter);
			mPaint.getTextBounds(characterAsString, 0, 1, bounds);
			final int lineHeight = getLineHeight();
			final Bitmap bitmap;
	
			bitmap = Bitmap.createBitmap(bounds.width() != 0 ? bounds.width() + LETTER_EXTRA_WIDTH : 1, lineHeight, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.TRANSPARENT);
			mCanvas.setBitmap(bitmap);
				mCanvas.drawRect(0, 0, bounds.width() + LETTER_EXTRA_WIDTH, lineHeight, mBackgroundPaint);
	
			drawCharacterString(characterAsString);
	
		return bitmap;
	}
	protected void drawCharacterString(final String pCharacterAsString) {
			// Baseline at -ascent plus PADDING, so the top of the ascent lands one pixel below the
			// bitmap's top edge.
			mCanvas.drawText(pCharacterAsString, PADDING + LETTER_LEFT_OFFSET, -mFontMetrics.ascent + PADDING, mPaint);
	}

	private Rect mGetLetterBitmapTemporaryRect = new Rect();
	
	/**
	 * Creating a letter claims its atlas slot at once, but its pixels appear only after the next
	 * getTextureId or loadTexture call.
	 */
	public ILetter getLetter(final char character) {
		final SparseArray<ILetter> managedCharacterToLetterMap = this.mManagedCharacterToLetterMap;
		ILetter letter = managedCharacterToLetterMap.get(character);
			if (letter == null) {
				letter = createLetter(character);
				managedCharacterToLetterMap.put(character, letter);
				this.mLetterPendingToBeDrawnToTexture.add(letter);
				this.mNewCharacterIn = true;
			}
		return letter;
	}
	
	private Rect mGetLetterBoundsTemporaryRect = new Rect();
	/**
	 * Fills a shared scratch rect instead of returning one; createLetter reads that rect right
	 * after calling this, so no other call may come in between.
	 */
	public void getLetterBounds(final char character) {
		this.mPaint.getTextBounds(String.valueOf(character), 0, 1, mGetLetterBoundsTemporaryRect);
	}
	
	private float[] mTemporaryTextWidthFetchers = new float[1];
	/**
	 * Advance rounded up, e.g. 7.3 becomes 8.
	 */
	private int getLetterAdvance(final char pCharacter) {
		this.mPaint.getTextWidths(String.valueOf(pCharacter), mTemporaryTextWidthFetchers);
		return (int) FloatMath.ceil(mTemporaryTextWidthFetchers[0]);
	}
	
	/**
	 * 创建字符，并在纹理上为其分配位置
	 * 当前行放不下时换到下一行，纹理高度不足时抛出异常
	 * @param pCharacter
	 * @return
	 */
	public ILetter createLetter(final char pCharacter) {
		this.getLetterBounds(pCharacter);
		final int width = mGetLetterBoundsTemporaryRect.width() + LETTER_EXTRA_WIDTH;
		final int height = this.getLineHeight();

		// Uses >= so a glyph ending exactly on the right edge also wraps; e.g. with width 256,
		// cursor 240 and slot width 16 the row wraps and y grows by line gap plus line height.
		if(mCurrentTextureX + width >= DEFAULT_WIDTH) {
			mCurrentTextureX = 0;
			mCurrentTextureY += this.getLineGap() + this.getLineHeight();
		}
		
		// The whole row must fit above the bottom edge.
		if( mCurrentTextureY + height > DEFAULT_HEIGHT ) {
			throw new RuntimeException("Texture in Font is not big enough");
		}
		final ILetter letter = new ILetter(pCharacter, this.getLetterAdvance(pCharacter), width, height, mCurrentTextureX, mCurrentTextureY, width, height);
		
		mCurrentTextureX += width;
		
		return letter;
	}

	public void initTextureSize() {
		this._imageWidth = DEFAULT_WIDTH;
		this._imageHeight = DEFAULT_HEIGHT;
		this._width = DEFAULT_WIDTH;
		this._height = DEFAULT_HEIGHT;
		this._imageWidthPor = 1;
		this._imageHeightPor = 1;
	}

	@Override
	public void loadTexture() {
		GLCommon gl = Doodle.graphics.gl;
		int target = GL10.GL_TEXTURE_2D;
		// First load only: uploads a fully transparent bitmap to allocate texture storage that the
		// per-glyph texSubImage2D calls below write into.
		if (this._textureid == 0) {
			initTextureSize();
			this._textureid = this.createGLHandle();
			gl.glBindTexture(target, _textureid);
			gl.glTexParameterf(target, GL10.GL_TEXTURE_MIN_FILTER, this._minFilter.glEnum);
			gl.glTexParameterf(target, GL10.GL_TEXTURE_MAG_FILTER, this._magFilter.glEnum);
			gl.glTexParameterf(target, GL10.GL_TEXTURE_WRAP_S, this._uWrap.glEnum);
			gl.glTexParameterf(target, GL10.GL_TEXTURE_WRAP_T, this._vWrap.glEnum);
			
			if ( this._bigBitmap != null ){
				if( this._bigBitmap.isRecycled() ) {
					this._bigBitmap.recycle();
					this._bigBitmap = null;
				}
			}
			
			this._bigBitmap = Bitmap.createBitmap( DEFAULT_WIDTH, DEFAULT_HEIGHT, Bitmap.Config.ARGB_8888 );
			this._bigBitmap.eraseColor(0);
	
			GLUtils.texImage2D(target, 0, this._bigBitmap, 0);
			this._bigBitmap.recycle();
			this._bigBitmap = null;
		}

		// The glyph uploads write to whatever texture is bound, so this one is bound on every
		// call.
		gl.glBindTexture(target, _textureid);

		if ( this.mLetterPendingToBeDrawnToTexture.size() != 0) {
			// Slots are disjoint, so upload order does not matter; all queued letters are drawn,
			// then the queue is emptied.
			for (int i = this.mLetterPendingToBeDrawnToTexture.size() - 1; i >= 0; i--) {
				final ILetter letter = this.mLetterPendingToBeDrawnToTexture.get(i);
				Bitmap bitmap = this.getLetterBitmap(letter.mCharacter);
				GLUtils.texSubImage2D(target, 0,  letter.mTextureX, letter.mTextureY, bitmap);
				bitmap.recycle();
			}
			this.mLetterPendingToBeDrawnToTexture.clear();
		}
		
		this.mNewCharacterIn = false;
	}
	
	@Override
	public int getTextureId() {
		
		if ( this._textureid == 0 || this.mNewCharacterIn == true ) {
			this.loadTexture();
		}
		return _textureid;
	}
	
	@Override
	public void loadSoftResource() {
		
	}
	
	@Override
	public void active() {
		super.active();
		// Queues every cached letter again so the next loadTexture redraws them into their
		// existing slots; no letter is re-created or moved.
		this.mLetterPendingToBeDrawnToTexture.clear();
		final int letterCount =  this.mManagedCharacterToLetterMap.size();
		for ( int i = 0; i < letterCount; i++) {
			this.mLetterPendingToBeDrawnToTexture.add(mManagedCharacterToLetterMap.valueAt(i));
		}
	}

}
