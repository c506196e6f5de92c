/*
 * Describes sprites packed into one texture, read from an Android XML resource whose root
 * TextureAtlas tag names the texture and sprite count. Nested modules/module tags give each
 * sprite's name and its x, y, w, h rectangle. Rectangles sit in a flat int array, four slots per
 * sprite, addressed by sprite index, and textureMap turns a name into that index. The render
 * overloads hand a rectangle to SpriteBatch for plain, centered, scaled or rotated drawing.
 * createTextureAtalsFromResource keeps atlases in a static cache keyed by resource id until clear
 * empties it.
 */
package com.alvovel.mobile.graphics;

import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import com.alvovel.mobile.Doodle;
import com.alvovel.mobile.graphics.game2d.SpriteBatch;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TextureAtlas {

    /**
     * Taken from the "texture" attribute; the Texture comes from TextureManager, so atlases naming
     * the same resource share one instance.
     */
    int _textureResourceId;
    Texture _texture; 
    int _module_count;
    /**
     * Sprite i occupies slots 4*i to 4*i+3 as x, y, w, h; slots never filled by a module keep -1.
     */
    int[] _modules;

    public HashMap<String, Integer> textureMap;
    /**
     * Static cache keyed by XML resource id, with no locking.
     */
    private static HashMap<Integer, TextureAtlas> _textureAtlasMap = new HashMap<Integer, TextureAtlas>();
    
    /**
     * attrs reads the attributes of the tag the parser currently stands on, here the root tag; a
     * missing texture throws.
     */
    public TextureAtlas(AttributeSet attrs) {

    	_textureResourceId = attrs.getAttributeResourceValue(null, "texture", -1);
        if(_textureResourceId == -1) {
            throw new RuntimeException("texture atlas : texture not found");
        }

        _texture = TextureManager.getInstance().createTextureFromResource(_textureResourceId);


        _module_count = attrs.getAttributeIntValue(null, "count", 0);
        // Four slots per sprite: count 10 gives 40 ints. A module beyond count throws
        // ArrayIndexOutOfBoundsException in parseModules.
        _modules = new int[_module_count << 2];
        Arrays.fill(_modules, -1);

        this.textureMap = new HashMap<String, Integer>( _module_count );         
    }

    /**
     * An unknown name makes get return null, and unboxing it throws NullPointerException.
     */
    public int getTextureIndex(String name) {
        return this.textureMap.get(name);
    }

    
    public void render(SpriteBatch sprite_batch, float position_x, float position_y, int index, boolean centerAlignment) {
        // The sprite's four values start at index*4, e.g. sprite 3 at slot 12.
        int base_index = index << 2;

        if( !centerAlignment )
            sprite_batch.draw(_texture, position_x, position_y, _modules[base_index], _modules[base_index + 1], _modules[base_index + 2], _modules[base_index + 3]);
        else {

            int width = _modules[base_index + 2];
            int height = _modules[base_index + 3];

            // Centered drawing shifts left and down by half the size using integer halving, so
            // width 33 shifts by 16.
            sprite_batch.draw(_texture, position_x - (width >> 1), position_y - (height >> 1), width, height, _modules[base_index], _modules[base_index + 1], width, height);
        }
    }

    public void render(SpriteBatch sprite_batch, float position_x, float position_y, int index, float scale_x, float scale_y ) {

        int base_index = index << 2;


        // The offset is the unscaled half size times the scale: width 64 at scale 2 shifts by 64
        // and draws 128 wide.
        int width = _modules[base_index + 2];
        int height = _modules[base_index + 3];

        sprite_batch.draw(_texture, 
        		position_x - (width >> 1) * scale_x, 
        		position_y - (height >> 1) * scale_y, 
        		width* scale_x , 
        		height* scale_y, 
        		_modules[base_index], 
        		_modules[base_index + 1], 
        		width, 
        		height);
    }

    /**
     * Origin, scale and angle pass straight through to SpriteBatch; the position is not shifted to
     * the sprite's center.
     */
    public void render(SpriteBatch sprite_batch, float position_x, float position_y, float originX, float originY, int index, float scale_x, float scale_y, float angle ) {

        int base_index = index << 2;


        int width = _modules[base_index + 2];
        int height = _modules[base_index + 3];

        sprite_batch.draw(_texture, 
        		position_x, 
        		position_y, 
        		originX, 
        		originY, 
        		scale_x, 
        		scale_y, 
        		angle, 
        		_modules[base_index], 
        		_modules[base_index + 1], 
        		width, 
        		height);
    }


    /**
     * Walks the children of the current element until its own end tag or the end of the document;
     * modules elements are parsed and any other child is skipped whole. Parser and IO errors
     * become InflateException.
     */
    protected void rInflate(XmlPullParser parser, AttributeSet attrs) {
        int type;
        final int depth = parser.getDepth();
        try {
            // An end tag deeper than the starting depth belongs to a child, so only one at the
            // same depth stops the loop.
            while (((type=parser.next()) != XmlPullParser.END_TAG ||
                    parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {

                if (type == XmlPullParser.START_TAG) {

                    String name = parser.getName();
                    if("modules".compareToIgnoreCase(name) == 0) {
                        parseModules(parser, this, attrs);
                    } else {
                        ignoreTag(parser);
                    }
                }
            }
        } catch (IOException e) {
            throw new InflateException(e);
        } catch (XmlPullParserException e) {
            throw new InflateException(e);
        }

    }

    /**
     * index grows by 4 per module, so index/4 is the sprite number. Coordinates missing from a tag
     * default to 0. A repeated name overwrites its map entry, but both rectangles stay in the
     * array.
     */
    private void parseModules(XmlPullParser parser, TextureAtlas atlas,AttributeSet attrs) throws IOException, XmlPullParserException {
        int type;
        int index = 0;
        final int depth = parser.getDepth();
        while (((type=parser.next()) != XmlPullParser.END_TAG ||
                parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {

            if (type == XmlPullParser.START_TAG) {

                String name = parser.getName();
                if("module".compareToIgnoreCase(name) == 0) {
                    // attrs is bound to the same parser, so it reads this module tag's attributes.
                    String texturename = attrs.getAttributeValue(null, "bitmap");
                    int h = attrs.getAttributeIntValue(null, "h", 0);
                    int w = attrs.getAttributeIntValue(null, "w", 0);
                    int x = attrs.getAttributeIntValue(null, "x", 0);
                    int y = attrs.getAttributeIntValue(null, "y", 0);

                    // Taken before the four writes: the third module sees index 8 and gets sprite
                    // 2.
                    this.textureMap.put(texturename, new Integer(index / 4));

                    atlas._modules[index++] = x;
                    atlas._modules[index++] = y;
                    atlas._modules[index++] = w;
                    atlas._modules[index++] = h;
                } else {
                    ignoreTag(parser);
                }
            }
        }
    }

    /**
     * Consumes everything up to the matching end tag, including nested elements.
     */
    private void ignoreTag(XmlPullParser parser) throws IOException, XmlPullParserException {
        int type;
        final int depth = parser.getDepth();
        while (((type=parser.next()) != XmlPullParser.END_TAG ||
                parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {
        }
    }

    /**
     * 从资源中加载图集。
     * 图片资源保存时，其自身将会缓存以下次能直接访问。
     * @param resid 资源id
     * @return TextureAtlas对象
     */
    public static TextureAtlas createTextureAtalsFromResource(int resid) {
        TextureAtlas result = _textureAtlasMap.get(resid);
        if (result == null) {
            XmlResourceParser parser = Doodle.activity.getResources().getXml(resid);
            try {
                // Root tags compare case-sensitively in inflate, unlike child tags; another root
                // name returns null, and that null is what gets stored.
                result = TextureAtlas.inflate(parser);
            } finally {
                // The parser is closed even when inflate throws, and in that case nothing is
                // cached.
                parser.close();
            }
            _textureAtlasMap.put(resid, result);
        }
        return result;
    }

    /**
     * 清除所有所保存的图集数据。
     */
    public static void clear() {
        // Only the atlas cache is emptied; their textures stay cached in TextureManager.
        _textureAtlasMap.clear();
    }

    /**
     * Skips to the first start tag and builds an atlas only when it is exactly "TextureAtlas"; any
     * other root returns null.
     */
    public static TextureAtlas inflate(XmlPullParser parser) {

        AttributeSet attrs = Xml.asAttributeSet(parser);
        TextureAtlas result = null;
        try {
            int type;
            //  Look for the root node.
            while ((type = parser.next()) != XmlPullParser.START_TAG &&
                    type != XmlPullParser.END_DOCUMENT) {
                // Empty loop
            }

            if (type != XmlPullParser.START_TAG) {
                throw new InflateException(parser.getPositionDescription() + ": No start tag found!");
            }

            
            if(parser.getName().equals("TextureAtlas")) {
                result = new TextureAtlas(attrs);
            }

            if(result != null) {
                result.rInflate(parser, attrs);
            }

        } catch (XmlPullParserException e) {
            InflateException ex = new InflateException(e.getMessage());
            ex.initCause(e);
            throw ex;
        } catch (IOException e) {
            InflateException ex = new InflateException(parser.getPositionDescription() + ": " + e.getMessage());
            ex.initCause(e);
            throw ex;
        }

        return result;
    }
}
