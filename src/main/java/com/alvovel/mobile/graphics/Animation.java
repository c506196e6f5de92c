/*
 * Loads animation definitions from XML resources and keeps them in a static cache keyed by
 * resource id. createAnimationFromResource returns a cached instance if one exists; otherwise it
 * opens the resource's parser, calls inflate and caches the result, and clear empties the cache.
 * inflate finds the root element, picks a concrete subclass by its tag name, then lets that
 * subclass read the nested elements through rInflate. Subclasses draw a frame through the three
 * render overloads and create per-user playback State objects.
 */
package com.alvovel.mobile.graphics;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import com.alvovel.mobile.Doodle;
import com.alvovel.mobile.graphics.game2d.SpriteBatch;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class Animation {
	public interface Factory {
		public Animation createAnimation(String name,Context context,AttributeSet attrs);
	}

	public interface State {
		public Animation getAnimation();

		public int getAction();

		public int getFrameId();

		public void changeAction(int action);

		public void tick(long dt);
	}

	public Texture _texture;

	public static Animation inflate(XmlPullParser parser) {
		final AttributeSet attrs = Xml.asAttributeSet(parser);
		Animation ret = null;
		try {
			int type;
			// Skips text, comments and the document-start event up to the first element; reaching
			// the end without one raises InflateException.
			while ((type = parser.next()) != XmlPullParser.START_TAG
					&& type != XmlPullParser.END_DOCUMENT) {
				// Empty loop
			}

			if (type != XmlPullParser.START_TAG) {
				throw new InflateException(parser.getPositionDescription()
						+ ": No start tag found!");
			}

			final String name = parser.getName();

			// An unrecognised root tag gives null, so no nested parsing happens and null is
			// returned.
			ret=createAnimation(name,attrs);		
			if(ret!=null)
				ret.rInflate(parser, attrs);

		} catch (XmlPullParserException e) {
			// Parser and I/O failures are rethrown as InflateException with the original as cause,
			// so callers deal with one unchecked type.
			final InflateException ex = new InflateException(e.getMessage());
			ex.initCause(e);
			throw ex;
		} catch (IOException e) {
			final InflateException ex = new InflateException(parser
					.getPositionDescription()
					+ ": "
					+ e.getMessage());
			ex.initCause(e);
			throw ex;
		}

		return ret;
	}

	/**
	 * The default does nothing, so child elements are ignored unless a subclass overrides this.
	 */
	protected void rInflate(XmlPullParser parser, AttributeSet attrs){
		
	}
	
	private static Animation createAnimation(String tag, AttributeSet attrs)throws InflateException {
		
		// Root tag names match case-sensitively, unlike the nested tags in DTileAnimation, which
		// compare case-insensitively.
		if (tag.equals("DTileAnimation")) {
			return new DTileAnimation(attrs);
		}
		if(tag.equals("TileAnimation")){
			return new TileAnimation(attrs);
		}
		return null;
	}

	public void setTexutre(Texture texture) {
		_texture = texture;
	}

	/**
	 * Shared by all callers, so repeated requests for one id get the same instance, including its
	 * _texture.
	 */
	private static HashMap<Integer, Animation> _animationManager = new HashMap<Integer, Animation>();

	public static Animation createAnimationFromResource(int resourceID) {
		Animation ret = _animationManager.get(resourceID);
		if (ret != null)
			return ret;

		// Needs Doodle.activity to be set before the first uncached request.
		XmlResourceParser parser = Doodle.activity.getResources().getXml(resourceID);
		try {
			ret = inflate(parser);
		} finally {
			// The parser is closed even when inflate throws, and in that case nothing is cached.
			parser.close();
		}
		// A null result is stored as well, but get then returns null, so the lookup above misses
		// and the resource is parsed again next time.
		_animationManager.put(resourceID, ret);

		return ret;
	}

	public static void clear() {
		_animationManager.clear();
	}

	public abstract void render(SpriteBatch sprite_batch, float x, float y,
			int frame_id);

	public abstract void render(SpriteBatch sprite_batch, float x, float y,
			int frame_id, float scale_x, float scale_y);

	public abstract void render(SpriteBatch sprite_batch, float x, float y,
			int frame_id, float rotation);

	public abstract State createState();
}
