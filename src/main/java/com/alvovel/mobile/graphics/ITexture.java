/*
 * Wraps an Android Bitmap as an OpenGL ES texture. getBigBitmap copies the bitmap onto a
 * transparent canvas sized _width×_height, and loadTexture uploads that copy with mipmaps. The
 * copy is then recycled, but the original is kept so the texture can be rebuilt later. setBitmap
 * swaps in a new source and marks the texture for reupload, and unLoad deletes the GL handle.
 */
package com.alvovel.mobile.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLUtils;
import android.util.Log;

import com.alvovel.mobile.Doodle;
import com.alvovel.mobile.HWResourceManager;
import com.alvovel.mobile.util.MathUtils;

import javax.microedition.khronos.opengles.GL10;

public class ITexture extends Texture {
	public ITexture(Bitmap bitmap) {
		_originalBitmap = bitmap;
		initTextureSize();
	}

	/**
	 * The previous bitmap is recycled, so callers must not keep using it.
	 */
	public void setBitmap(Bitmap bitmap) {
		if (_originalBitmap != null) {
			_originalBitmap.recycle();
			_originalBitmap = null;
		}
		_originalBitmap = bitmap;
		_needReload = true;
		initTextureSize();
	}

	@Override
	protected Bitmap getBigBitmap() {
		try {
			if (_originalBitmap != null) {
				// Erasing to 0 makes the padding transparent, and the image sits at the top-left
				// corner of the padded bitmap.
				_bigBitmap = Bitmap.createBitmap(_width, _height,
						Bitmap.Config.ARGB_8888);
				_bigBitmap.eraseColor(0);
				final Canvas canvas = new Canvas(_bigBitmap);
				final Paint paint = new Paint();
				paint.setDither(true);
				canvas.drawBitmap(_originalBitmap, 0, 0, paint);
				canvas.save();
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.w("Basket", "Texture.getBigBitmap() error, bad asset?");
			return null;
		}
		return _bigBitmap;
	}

	@Override
	public void loadTexture() {
		// A loaded texture that has not changed is left alone; otherwise its old handle is freed
		// before a new one is made.
		if (_textureid != 0) {
			if (_needReload == false) {
				return;
			}
			unLoad();
		}

		_textureid = createGLHandle();

		Doodle.graphics.gl.glBindTexture(GL10.GL_TEXTURE_2D, _textureid);

		Doodle.graphics.gl.glTexParameterf(GL10.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_MIN_FILTER, _minFilter.glEnum);
		Doodle.graphics.gl.glTexParameterf(GL10.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_MAG_FILTER, _magFilter.glEnum);
		Doodle.graphics.gl.glTexParameterf(GL10.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_WRAP_S, _uWrap.glEnum);
		Doodle.graphics.gl.glTexParameterf(GL10.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_WRAP_T, _vWrap.glEnum);

		if (_bigBitmap == null) {
			_bigBitmap = getBigBitmap();
		}

		if (_bigBitmap == null) {
			Log.w("DoodleEngine", "Texture load failed!!! ");
			// On failure the handle is released, so _textureid is back to 0 and a later call tries
			// again.
			unLoad();
		} else {
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, _bigBitmap, 0);
			uploadMipMaps(_bigBitmap);
			// Only the padded copy is freed; _originalBitmap stays so a reload can rebuild it.
			_bigBitmap.recycle();
			_bigBitmap = null;
			Log.w("DoodleEngine", "ITexture load success.");
			isActived = true;
			_needReload = false;
			HWResourceManager.registerLoadedResource(this);
		}
	}

	@Override
	public void unLoad() {
		if (_bigBitmap != null) {
			_bigBitmap.recycle();
			_bigBitmap = null;
		}

		if (_textureid != 0) {
			buffer.put(0, _textureid);
			Doodle.graphics.gl.glDeleteTextures(1, buffer);
			_textureid = 0;
		}

		isActived = false;
	}

	public void loadSoftwareResource() {

	}

	protected void initTextureSize() {
		if (_originalBitmap != null) {
			_imageWidth = _originalBitmap.getWidth();
			_imageHeight = _originalBitmap.getHeight();
			_width = MathUtils.nextPowerOfTwo(_imageWidth);
			_height = MathUtils.nextPowerOfTwo(_imageHeight);
			// For example, a 100-px-wide image padded to 128 gives _imageWidthPor 0.78125, the
			// fraction of the texture the image covers.
			_imageWidthPor = _imageWidth / (float) _width;
			_imageHeightPor = _imageHeight / (float) _height;
		}
	}
}
