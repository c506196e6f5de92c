/*
 * Draws frames cut from a texture, where each frame ("module") has its own source rectangle, draw
 * offset and flip flags read from XML. The constructor sizes flat arrays from the inherited
 * _module_count once the superclass constructor has run, and fills them with -1. rInflate then
 * walks the child elements, sending modules to parseModules and actions to the inherited
 * parseActions, and parseModules fills the arrays in document order. The render overloads index
 * these arrays by frame id.
 */
package com.alvovel.mobile.graphics;

import android.util.AttributeSet;
import android.view.InflateException;

import com.alvovel.mobile.graphics.game2d.SpriteBatch;

import java.io.IOException;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DTileAnimation extends TileAnimation {
	/**
	 * Each module takes six ints in _modules in the order x, y, w, h, cx, cy, and two booleans in
	 * _flip.
	 */
	protected final static int MODULE_STRIDE = 6;

	@Override
	public void render(SpriteBatch sprite_batch, float x, float y, int frame_id) {
		// A frame id of -1 draws nothing.
		if (frame_id == -1)
			return;
		// For frame 2, base is 12: the source x,y are at 12 and 13, the size at 14 and 15, the
		// offset at 16 and 17, and the flips at _flip[4] and _flip[5].
		final int base = frame_id * MODULE_STRIDE;
		sprite_batch.draw(_texture, x + _modules[base + 4], y
				+ _modules[base + 5], _modules[base + 2], _modules[base + 3],
				_modules[base], _modules[base + 1], _modules[base + 2],
				_modules[base + 3], _flip[frame_id << 1],
				_flip[(frame_id << 1) + 1]);
	}

	@Override
	public void render(SpriteBatch sprite_batch, float x, float y,
			int frame_id, float scale_x, float scale_y) {
		if (frame_id == -1)
			return;
		final int base = frame_id * MODULE_STRIDE;
		// Scale applies to the offset as well as the size, so cx=4 at scale_x 2 shifts the sprite
		// by 8; the source rectangle stays unscaled.
		sprite_batch.draw(_texture, x + _modules[base + 4] * scale_x, y
				+ _modules[base + 5] * scale_y, _modules[base + 2] * scale_x,
				_modules[base + 3] * scale_y, _modules[base],
				_modules[base + 1], _modules[base + 2], _modules[base + 3],
				_flip[frame_id << 1], _flip[(frame_id << 1) + 1]);
	}

	@Override
	public void render(SpriteBatch sprite_batch, float x, float y,
			int frame_id, float rotation) {
		if (frame_id == -1)
			return;
		final int base = frame_id * MODULE_STRIDE;
		// The origin (-cx,-cy) relative to the drawn corner is the point (x,y), so rotation pivots
		// about the animation's anchor; scale is fixed at 1.
		sprite_batch.draw(_texture, x + _modules[base + 4], y
				+ _modules[base + 5], -_modules[base + 4], -_modules[base + 5],
				_modules[base + 2], _modules[base + 3], 1.0f, 1.0f, rotation,
				_modules[base], _modules[base + 1], _modules[base + 2],
				_modules[base + 3], _flip[frame_id << 1],
				_flip[(frame_id << 1) + 1]);
	}

	protected int[] _modules;
	protected boolean[] _flip;

	public DTileAnimation(AttributeSet attrs) {
		super(attrs);
		_modules = new int[_module_count * MODULE_STRIDE];
		Arrays.fill(_modules, -1);
		// Two flags per module, hence the shift that doubles the count.
		_flip = new boolean[_module_count << 1];
		Arrays.fill(_flip, false);
	}

	@Override
	protected void rInflate(XmlPullParser parser, AttributeSet attrs) {

		// The root's depth stops the loop at its own end tag, while end tags of nested elements
		// are deeper and do not end it.
		final int innerDepth = parser.getDepth();
		int type;
		try {
			while (((type = parser.next()) != XmlPullParser.END_TAG || parser
					.getDepth() > innerDepth)
					&& type != XmlPullParser.END_DOCUMENT) {
				if (type != XmlPullParser.START_TAG) {
					continue;
				}

				final String name = parser.getName();
				// Any tag other than modules or actions is skipped whole by ignoreTag, so its
				// children are not read as modules.
				if ("modules".compareToIgnoreCase(name) == 0) {
					parseModules(parser, this, attrs);
				} else if ("actions".compareToIgnoreCase(name) == 0) {
					parseActions(parser, attrs);
				} else {
					ignoreTag(parser);
				}

			}
		} catch (IOException e) {
			throw new InflateException(e);
		} catch (XmlPullParserException e) {
			throw new InflateException(e);
		}
	}

	private static void parseModules(XmlPullParser parser, DTileAnimation ret,
			AttributeSet attrs) throws IOException, XmlPullParserException {
		final int innerDepth = parser.getDepth();
		int type;
		int count = 0;
		int count_flip = 0;
		// Refilling here means a second modules block overwrites the arrays from index 0 instead
		// of appending.
		Arrays.fill(ret._modules, -1);
		while (((type = parser.next()) != XmlPullParser.END_TAG || parser
				.getDepth() > innerDepth)
				&& type != XmlPullParser.END_DOCUMENT) {
			if (type != XmlPullParser.START_TAG) {
				continue;
			}
			int h, w, x, y, cx, cy;
			final String name = parser.getName();
			if ("module".compareToIgnoreCase(name) == 0) {
				// attrs wraps the same parser, so these values come from the current module
				// element; a missing attribute reads as 0 and a missing flip as false.
				h = attrs.getAttributeIntValue(null, "h", 0);
				w = attrs.getAttributeIntValue(null, "w", 0);
				x = attrs.getAttributeIntValue(null, "x", 0);
				y = attrs.getAttributeIntValue(null, "y", 0);

				cx = attrs.getAttributeIntValue(null, "cx", 0);
				cy = attrs.getAttributeIntValue(null, "cy", 0);

				boolean fx = attrs.getAttributeBooleanValue(null, "fx", false);
				boolean fy = attrs.getAttributeBooleanValue(null, "fy", false);
				// More module elements than _module_count throw ArrayIndexOutOfBoundsException.
				ret._modules[count++] = x;
				ret._modules[count++] = y;
				ret._modules[count++] = w;
				ret._modules[count++] = h;
				ret._modules[count++] = cx;
				ret._modules[count++] = cy;
				ret._flip[count_flip++] = fx;
				ret._flip[count_flip++] = fy;
			} else
				ignoreTag(parser);
		}
	}
}
