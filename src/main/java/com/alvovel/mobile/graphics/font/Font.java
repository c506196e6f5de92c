/*
 * Draws text with a bitmap font: each character in _chars has eight ints in _modules giving its
 * texture rectangle and margins, and render moves a pen right per glyph and back to the left on
 * each newline. createFontFromResource opens an XML resource and inflate finds the root tag. The
 * constructor then reads the character string and texture from it, and rInflate fills _modules
 * from module tags in document order. Font.State only carries text, position and layout values for
 * a caller to pass to render.
 */
package com.alvovel.mobile.graphics.font;

import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import com.alvovel.mobile.Doodle;
import com.alvovel.mobile.graphics.Texture;
import com.alvovel.mobile.graphics.TextureManager;
import com.alvovel.mobile.graphics.game2d.SpriteBatch;
import com.alvovel.mobile.math.Vector2;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Font {
	private static HashMap<Integer, Font> _fontManager = new HashMap<Integer, Font>();
	
	/**
	 * Per character, in the order parseModules writes them: x, y, w, h, ml, mr, mt, mb.
	 */
	public static final int FONT_MODULES = 8;
	
	protected Texture _texture;
	protected int[] _modules;
	/**
	 * A character's position here is its glyph index; indexOf returns the first occurrence if a
	 * character repeats.
	 */
	protected String _chars;
	
	public Font(AttributeSet attrs) {
		this._chars = attrs.getAttributeValue(null, "string");
		// With no string attribute every character is treated as unknown and only advances the pen
		// by char_width.
		if (this._chars == null)
			this._chars = new String();
		
		// The texture is optional; without the attribute _texture stays null.
		int texture_id = attrs.getAttributeResourceValue(null, "texture", -1);
		if (texture_id != -1)
			this._texture = TextureManager.getInstance().createTextureFromResource(texture_id);
		
		// One block of eight ints per character, all zero until parseModules fills them.
		this._modules = new int[_chars.length() * FONT_MODULES];
	}
	
	public State createState() {
		return new State();
	}
	
	public void render(SpriteBatch sprite_batch, String text, float x, float y, float char_width, float line_height, float line_gap) {
		if (text == null)
			return;
		
		float xoffset = 0, yoffset = 0;
		for (int i = 0, l = text.length(); i < l; ++i) {
			char ch = text.charAt(i);
			if (ch == '\n') {
				xoffset = 0;
				yoffset += line_height + line_gap;
			} else {
				// Characters missing from _chars draw nothing but still advance by char_width.
				int character_index = this._chars.indexOf(ch);
				if (character_index == -1) {
					xoffset += char_width;
					continue;
				}
				
				int ch_offset = character_index * FONT_MODULES;
				
				// The left margin moves the pen before drawing and the width plus right margin
				// after it: ml 1, w 10, mr 2 from 0 draws at 1 and leaves the pen at 13.
				xoffset += this._modules[ch_offset + 4];
				// Draws at the pen position, with y moved down by the top margin, using the
				// glyph's x, y, w and h from _modules.
				sprite_batch.draw(this._texture
						, x + xoffset
						, y + yoffset + this._modules[ch_offset + 6]
						, this._modules[ch_offset + 0]
						, this._modules[ch_offset + 1]
						, this._modules[ch_offset + 2]
						, this._modules[ch_offset + 3]);
				xoffset += this._modules[ch_offset + 5] + this._modules[ch_offset + 2];
			}
		}
	}
	
	/**
	 * Same layout over text[start] up to but not including text[end].
	 */
	public void render(SpriteBatch sprite_batch, char[] text, int start, int end, float x, float y, float char_width, float line_height, float line_gap) {
		if (text == null)
			return;
		
		float xoffset = 0, yoffset = 0;
		for (int i = start; i < end; ++i) {
			char ch = text[i];
			if (ch == '\n') {
				xoffset = 0;
				yoffset += line_height + line_gap;
			} else {
				int character_index = this._chars.indexOf(ch);
				if (character_index == -1) {
					xoffset += char_width;
					continue;
				}
				
				int ch_offset = character_index * FONT_MODULES;
				
				xoffset += this._modules[ch_offset + 4];
				sprite_batch.draw(this._texture
						, x + xoffset
						, y + yoffset + this._modules[ch_offset + 6]
						, this._modules[ch_offset + 0]
						, this._modules[ch_offset + 1]
						, this._modules[ch_offset + 2]
						, this._modules[ch_offset + 3]);
				xoffset += this._modules[ch_offset + 5] + this._modules[ch_offset + 2];
			}
		}
	}
	
	protected void rInflate(XmlPullParser parser, AttributeSet attrs) {
		final int depth = parser.getDepth();
		
		try {
			while (((parser.next ()) != XmlPullParser.END_TAG || parser.getDepth () > depth) && parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if (name.equalsIgnoreCase("modules")) {
						parseModules(parser, this, attrs);
					} else {
						ignoreTag(parser);
					}
				}
			}
		} catch (IOException e) {
			throw new InflateException (e);
		} catch (XmlPullParserException e) {
			throw new InflateException (e);
		}
	}
	
	protected void parseModules(XmlPullParser parser, Font result, AttributeSet attrs) throws IOException, XmlPullParserException {
		final int depth = parser.getDepth();
		
		// Write index into _modules, advancing eight per module tag. Module k fills the block of
		// the k-th character, so tags must follow the order of _chars; an extra module throws
		// ArrayIndexOutOfBoundsException.
		int i = 0;
		while (((parser.next ()) != XmlPullParser.END_TAG || parser.getDepth () > depth) && parser.getEventType() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (name.equalsIgnoreCase("module")) {
					// Any attribute left out of a module tag is stored as 0.
					int x = attrs.getAttributeIntValue(null, "x", 0);
					int y = attrs.getAttributeIntValue(null, "y", 0);
					int w = attrs.getAttributeIntValue(null, "w", 0);
					int h = attrs.getAttributeIntValue(null, "h", 0);
					int ml= attrs.getAttributeIntValue(null, "ml", 0);
					int mr= attrs.getAttributeIntValue(null, "mr", 0);
					int mt= attrs.getAttributeIntValue(null, "mt", 0);
					int mb= attrs.getAttributeIntValue(null, "mb", 0);
					result._modules[i++] = x;
					result._modules[i++] = y;
					result._modules[i++] = w;
					result._modules[i++] = h;
					result._modules[i++] = ml;
					result._modules[i++] = mr;
					result._modules[i++] = mt;
					result._modules[i++] = mb;
				} else {
					ignoreTag(parser);
				}
			}
		}
	}
	
	protected void ignoreTag(XmlPullParser parser) throws IOException, XmlPullParserException {
		final int depth = parser.getDepth();
		
		while (((parser.next ()) != XmlPullParser.END_TAG || parser.getDepth () > depth) && parser.getEventType() != XmlPullParser.END_DOCUMENT)
			continue;		
	}
	
	public static Font createFontFromResource(int resid) {
		// A font already held in _fontManager under this resource id is returned without parsing.
		Font result = _fontManager.get(resid);
		if (result == null) {
			XmlResourceParser parser = Doodle.activity.getResources().getXml(resid);
			try {
				result = inflate(parser);
			} finally {
				// The parser is closed even when inflation throws.
				parser.close();
			}
		}
		
		return result;
	}

	public static Font inflate(XmlPullParser parser) {
		AttributeSet attrs = Xml.asAttributeSet(parser);
		Font result = null;
		
		int type;
        try {
			// Skips everything before the root start tag; a document with no start tag ends in
			// InflateException.
			while ((type = parser.next()) != XmlPullParser.START_TAG &&
				type != XmlPullParser.END_DOCUMENT) {
				;
			}
			
			if (type != XmlPullParser.START_TAG) {
				throw new InflateException(parser.getPositionDescription() + ": No start tag found");
			}
			
			// Built while the parser is on the root start tag, so attrs supplies that tag's
			// attributes.
			result = new Font(attrs);
			if (result != null)
				result.rInflate(parser, attrs);
		} catch (XmlPullParserException e) {
			// Rethrown as InflateException with the parser error kept as its cause.
			InflateException ex = new InflateException(e.getMessage());
			ex.initCause(e);
			throw ex;
		} catch (IOException e) {
			InflateException ex = new InflateException(parser.getPositionDescription()  + ": " + e.getMessage());
			ex.initCause(e);
			throw ex;
		}
		
        return result;
	}
	
	/**
	 * The no-argument constructor leaves text null and every float at 0.
	 */
	public class State {
		public Vector2 position;
		public String text;
		public float	line_height
							, line_gap
							, char_width;
		
		public State() {
			this.position = new Vector2(0, 0);
		}
		
		public State(float x, float y, String text, float char_width, float line_height, float line_gap) {
			this.text = text;
			this.line_height = line_height;
			this.line_gap = line_gap;
			this.char_width = char_width;
			this.position = new Vector2(x, y);
		}
		
		public void setParameters(float x
									, float y
									, String text
									, float char_width
									, float line_height
									, float line_gap) {
			// Updates the existing position vector instead of allocating a new one.
			this.position.set(x, y);
			this.text = text;
			this.char_width = char_width;
			this.line_height = line_height;
			this.line_gap = line_gap;
		}
	}
}
