/*
 * Wraps an image from an Android raw resource or asset as an OpenGL ES texture. Construction reads
 * only the image bounds and rounds each side to a power-of-two texture size. The pixels are
 * decoded later, either ahead of time by loadSoftResource or on demand inside loadTexture, which
 * pads the image into a transparent bitmap of that size, uploads it (plus mipmap levels when the
 * min filter needs them) and then recycles it. getTextureId triggers loadTexture lazily, unLoad
 * frees bitmaps and the GL handle, and activation is reported to HWResourceManager. All GL calls
 * go through Doodle.graphics.gl, so loading and unloading must run where that context is current.
 */
package com.alvovel.mobile.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLUtils;
import android.util.Log;

import com.alvovel.mobile.Doodle;
import com.alvovel.mobile.HWResourceManager;
import com.alvovel.mobile.opengl.GLCommon;
import com.alvovel.mobile.util.BufferUtils;
import com.alvovel.mobile.util.MathUtils;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Texture {

	/**
	 * Min and mag filters mapped to GL constants; MipMap and MipMapLinearLinear carry the same
	 * value.
	 */
	public static enum TextureFilter {
		Nearest(GL10.GL_NEAREST),
		Linear(GL10.GL_LINEAR),
		MipMap(GL10.GL_LINEAR_MIPMAP_LINEAR),
		MipMapNearestNearest(GL10.GL_NEAREST_MIPMAP_NEAREST),
		MipMapLinearNearest(GL10.GL_LINEAR_MIPMAP_NEAREST),
		MipMapNearestLinear(GL10.GL_NEAREST_MIPMAP_LINEAR),
		MipMapLinearLinear(GL10.GL_LINEAR_MIPMAP_LINEAR);

		public final int glEnum;

		TextureFilter(int glEnum) {
			this.glEnum = glEnum;
		}
		
		/**
		 * True for the five mipmap modes, false for Nearest and Linear; uploadMipMaps uses this to
		 * decide whether to build lower levels.
		 */
		public boolean isMipMap() {
			return glEnum != GL10.GL_NEAREST && glEnum != GL10.GL_LINEAR;
		}
	}

	public static enum TextureWrap {
		ClampToEdge(GL10.GL_CLAMP_TO_EDGE), Repeat(GL10.GL_REPEAT);

		public final int glEnum;

		TextureWrap(int glEnum) {
			this.glEnum = glEnum;
		}
	}

	/**
	 * Power-of-two texture size; -1 when the source could not be opened.
	 */
	protected int _width;
	protected int _height;
	/**
	 * Image size in pixels before padding; stays 0 if the bounds could not be read.
	 */
	protected int _imageWidth;
	protected int _imageHeight;
	/**
	 * Share of the padded texture the image covers: a 100x60 image in a 128x64 texture gives
	 * 0.78125 and 0.9375.
	 */
	public float _imageWidthPor;
	public float _imageHeightPor;
	/**
	 * Upload-ready bitmap kept between loadSoftResource or getBigBitmap and loadTexture; it is
	 * recycled and nulled right after upload.
	 */
	protected Bitmap _bigBitmap;
	protected Bitmap _originalBitmap;

	protected TextureFilter _minFilter = TextureFilter.Linear;
	protected TextureFilter _magFilter = TextureFilter.Linear;
	protected TextureWrap _uWrap = TextureWrap.ClampToEdge;
	protected TextureWrap _vWrap = TextureWrap.ClampToEdge;
	/**
	 * 0 means no GL texture exists; isLoaded and getTextureId test for it.
	 */
	protected int _textureid = 0;
	/**
	 * -1 means the source is the asset _assetName; a resource id takes priority when both could
	 * apply.
	 */
	protected int _resid = -1;
	protected String _assetName = null;
	/**
	 * Set by active and by a successful upload, cleared by onDeactive and unLoad;
	 * TextureManager.reload decides from it whether to re-activate.
	 */
	protected boolean isActived = false;
	
	protected boolean _needReload = false;

	/**
	 * One-element buffer shared by every instance for glGenTextures and glDeleteTextures, so calls
	 * that use it must not overlap.
	 */
	protected static final IntBuffer buffer = BufferUtils.newIntBuffer(1);

	public Texture() {}

	public Texture(int resid) {
		_assetName = null;
		_resid = resid;
		initTextureSize();
	}

	public Texture(String assetName) {
		_assetName = assetName;
		_resid = -1;
		initTextureSize();
	}

	
	/**
	 * With inJustDecodeBounds only outWidth and outHeight are filled and no pixel memory is
	 * allocated; each side is then rounded by nextPowerOfTwo, so 100x60 becomes 128x64 if it
	 * returns the smallest power of two not below its input.
	 */
	private void initTextureSize() {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;

		InputStream in = null;
		try {
			if ( this._resid != -1) {
				in = Doodle.activity.getResources().openRawResource(this._resid);
			}
			else {
				in = Doodle.activity.getAssets().open(this._assetName);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// Opening failed: the texture size becomes -1x-1 and the image size keeps its zero
		// defaults.
		if (in == null) {
			Log.w("DoodleEngine", "Texture initSize failed");
			_height = -1;
			_width = -1;
			new RuntimeException().printStackTrace();
		}
		else {
			BitmapFactory.decodeStream(in, null, opts);
			try {
				in.close();
			}
			catch (Exception e) {}

			_imageWidth = opts.outWidth;
			_imageHeight = opts.outHeight;

			_width = MathUtils.nextPowerOfTwo(_imageWidth);
			_height = MathUtils.nextPowerOfTwo(_imageHeight);
			_imageWidthPor = _imageWidth * 1.0f / _width;
			_imageHeightPor = _imageHeight * 1.0f / _height;
			
		}
	}
	/**
	 * Decodes the padded bitmap on the CPU ahead of the GL upload, and only when there is none or
	 * it was recycled; loadTexture then uses it instead of decoding again.
	 */
	public void loadSoftResource() {
		if (_bigBitmap == null || _bigBitmap.isRecycled() ) {
			if (_bigBitmap != null)
				_bigBitmap = null;
			_bigBitmap = getBigBitmap();
			_originalBitmap = null;
		}
	}
	
	public boolean isSoftLoaded() {
		return _bigBitmap != null && !_bigBitmap.isRecycled();
	}
	
	/**
	 * Registers with HWResourceManager only on the first call after the flag was cleared, so
	 * repeated calls register once.
	 */
	public void active() {
		if (!isActived) {
			isActived = true;
			HWResourceManager.activeResource(this);
		}
	}

	public boolean isActived() {
		return isActived;
	}
	
	/**
	 * Only clears the flag; the GL handle and any bitmaps stay.
	 */
	public void onDeactive() {
		isActived = false;
	}

	/**
	 * Re-opens the source and decodes it as ARGB_8888. An image already at the texture size is
	 * returned as-is; otherwise it is drawn at the top-left of a new _width x _height bitmap,
	 * which is stored in _bigBitmap and returned. Returns null when opening or decoding fails.
	 */
	protected Bitmap getBigBitmap() {

		Bitmap bitmap = null;
		InputStream in = null;
		try {
			if ( this._resid != -1) {
				in = Doodle.activity.getResources().openRawResource(this._resid);
			}
			else {
				in = Doodle.activity.getAssets().open(this._assetName);
			}
		}
		catch (Exception e) {}
	
		if (in == null) {
			Log.w("DoodleEngine", "Texture initSize failed");
			_height = -1;
			_width = -1;
			if(this._assetName != null)
				Log.w("DoodleEngine", "Texture load failed:  assetName: " + this._assetName);
			else if(this._resid != -1)
				Log.w("DoodleEngine", "Texture load failed:  resName: " + Doodle.activity.getString(_resid));			
			new RuntimeException(this + "").printStackTrace();
		}
		else {

			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
				_originalBitmap = BitmapFactory.decodeStream(in, new Rect(), opts);
				in.close();
				if (_width == _imageWidth && _height == _imageHeight)
					bitmap = _originalBitmap;
				else {
					_bigBitmap = Bitmap.createBitmap(_width, _height, Bitmap.Config.ARGB_8888);
					// Clears the padding to fully transparent so the area outside the image
					// samples as empty.
					_bigBitmap.eraseColor(0x0);
					
					Canvas canvas = new Canvas(_bigBitmap);
					Paint paint = new Paint();
					paint.setDither(true);
					Bitmap temp = _originalBitmap;
					// The field is cleared before the source is recycled so it never holds a
					// recycled bitmap that unLoad would recycle again.
					_originalBitmap = null;
					canvas.drawBitmap(temp, 0.0f, 0.0f, paint);
					temp.recycle();
					System.gc();
					bitmap = _bigBitmap;
				}

			}
			catch (Exception e) {
				e.printStackTrace();
				Log.w("Basket","Texture.getBigBitmap() error, bad asset?");
			}
		}

		return bitmap;
	}
	
	public void setNeedReload() {
		this._needReload = true;
	}

	/**
	 * Loads on first use or after setNeedReload; returns 0 when the load failed, because the
	 * failure path resets the handle.
	 */
	public int getTextureId() {
		if ( this._textureid == 0 || this._needReload)
			loadTexture();
		return _textureid;
	}

	public static int createGLHandle() {
		((Buffer) Texture.buffer).clear();
		Doodle.graphics.gl.glGenTextures(1, Texture.buffer);
		return Texture.buffer.get(0);
	}

	public boolean isLoaded() {
		return _textureid != 0;
	}

	/**
	 * Does nothing when a handle exists and no reload was requested; otherwise it builds a fresh
	 * handle and uploads the image.
	 */
	public void loadTexture() {
		if (_textureid != 0 ) {
			//reload
			if(!this._needReload)
				return;
			// unLoad also recycles any decoded bitmap and clears isActived, so a reload always
			// decodes from the source again.
			unLoad();
		}
		_textureid = createGLHandle();
		GLCommon gl = Doodle.graphics.gl;

		gl.glBindTexture(GL10.GL_TEXTURE_2D, _textureid);
		// Parameters apply to the bound texture, so they must follow glBindTexture.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, _minFilter.glEnum);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, _magFilter.glEnum);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, _uWrap.glEnum);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, _vWrap.glEnum);

		if(_bigBitmap == null ) {
		    _bigBitmap = getBigBitmap();	
		    _originalBitmap = null;
		}

		if(_bigBitmap == null ) {
			Log.w("DoodleEngine", "Texture load failed!!! ");
			// Deletes the handle just made and resets it to 0, so the next getTextureId tries
			// again.
			unLoad();
		}
		else {
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0 , _bigBitmap, 0);
			// Mipmaps are scaled from this bitmap, so they must be built before it is recycled
			// just below.
			uploadMipMaps(_bigBitmap);
			_bigBitmap.recycle();
			_bigBitmap = null;
			
			if(this._assetName != null) {
				Log.w("DoodleEngine", "Texture load success:  assetName: " + this._assetName);
			} else if(this._resid != -1) {
				Log.w("DoodleEngine", "Texture load success:  resName: " + Doodle.activity.getString(_resid));
			}
			// Marks the texture active directly, without going through
			// HWResourceManager.activeResource; registerLoadedResource is called instead.
			this.isActived = true;
			this._needReload = false;
			HWResourceManager.registerLoadedResource(this);
		}
	}

	/**
	 * With a mipmap min filter, uploads the levels it samples below level 0, each half the one
	 * above, down to 1x1.
	 */
	protected void uploadMipMaps(Bitmap bitmap) {
		if (!_minFilter.isMipMap())
			return;
		Bitmap level = bitmap;
		for (int i = 1; level.getWidth() > 1 || level.getHeight() > 1; i++) {
			// Each level halves both sides, clamped at 1: 128x64 yields 64x32, 32x16, 16x8, 8x4,
			// 4x2, 2x1 and 1x1 as levels 1 to 7.
			Bitmap next = Bitmap.createScaledBitmap(level, Math.max(1, level.getWidth() / 2), Math.max(1, level.getHeight() / 2), true);
			// Intermediate levels are recycled once the next one exists; the caller's bitmap is
			// never recycled here.
			if (level != bitmap) level.recycle();
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, i, next, 0);
			level = next;
		}
		if (level != bitmap) level.recycle();
	}

	/**
	 * Frees the CPU bitmaps and the GL handle and clears the active flag; a second call finds
	 * nothing left to free and only logs.
	 */
	public void unLoad() {

		if(this._assetName != null) {
			Log.w("DoodleEngine", "===== unload success:  assetName: " + this._assetName + " actived:" + isActived + " load:" + this.isLoaded());
		} else if(this._resid != -1) {
			Log.w("DoodleEngine", "===== unload success:  resName: " + Doodle.activity.getString(_resid) + " actived:" + isActived + " load:" + this.isLoaded());
			new RuntimeException(this._textureid + "").printStackTrace();
		}
		
		if (_bigBitmap != null ) {
			_bigBitmap.recycle();
			_bigBitmap = null;
		}
		
		if (_originalBitmap != null ) {
			_originalBitmap.recycle();
			_originalBitmap = null;
		}
			
		if (_textureid != 0) {
			// Absolute put writes index 0 and leaves the shared buffer's position unchanged.
			buffer.put(0, _textureid);
			Doodle.graphics.gl.glDeleteTextures(1, buffer);
			_textureid = 0;
		}
		isActived = false;
	}

	public int getImageWidth() {
		return this._imageWidth;
	}

	public int getImageHeight() {
		return this._imageHeight;
	}

	public int getWidth() {
		return this._width;
	}

	public int getHeight() {
		return this._height;
	}

	/**
	 * Filters and wraps are applied only in loadTexture, so an uploaded texture keeps its old
	 * settings until setNeedReload and the next load.
	 */
	public void setFilter(TextureFilter minFilter, TextureFilter magFilter) {
		this._minFilter = minFilter;
		this._magFilter = magFilter;
	}

	public void setWrap(TextureWrap u, TextureWrap v) {
		this._uWrap = u;
		this._vWrap = v;
	}
}
