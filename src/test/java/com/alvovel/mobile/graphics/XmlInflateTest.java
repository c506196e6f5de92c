package com.alvovel.mobile.graphics;

import static com.alvovel.mobile.RecordingGL.assertQuad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Xml;

import com.alvovel.mobile.RecordingGL;
import com.alvovel.mobile.graphics.font.Font;
import com.alvovel.mobile.graphics.font.IFont;
import com.alvovel.mobile.graphics.font.ILetter;
import com.alvovel.mobile.graphics.game2d.SpriteBatch;
import com.calsatia.breakblock.GameHost;
import com.cat.blockbattle.R;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

/**
 * No XML resource ships with the game, so the XML goes to the classes' own inflate(parser),
 * the call their createXFromResource(resid) makes with getResources().getXml(resid). Every texture
 * is the game's front_leave_meya drawable: 24 x 24, stored 32 x 32.
 */
@RunWith(RobolectricTestRunner.class)
public class XmlInflateTest {
	/**
	 * The attribute holds the drawable's resource id as a decimal number.
	 */
	private static final String TEXTURE = " texture=\"" + R.drawable.front_leave_meya + "\"";

	private static XmlPullParser xml(String text) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(text));
		return parser;
	}

	@Test
	public void atlasAnimationsAndFontInflateAndDrawTheirModules() throws Exception {
		new GameHost();
		TextureAtlas atlas = TextureAtlas.inflate(xml("<TextureAtlas" + TEXTURE + " count=\"2\"><modules>"
				+ "<module bitmap=\"ball\" w=\"8\" h=\"8\"/><module bitmap=\"star\" x=\"8\" y=\"4\" w=\"7\" h=\"6\"/>"
				+ "</modules></TextureAtlas>"));
		TileAnimation tiles = (TileAnimation) Animation.inflate(xml("<TileAnimation" + TEXTURE + " rows=\"2\" columns=\"4\"><actions>"
				+ "<action id=\"1\" next=\"2\"><sequence f=\"1\"/><sequence f=\"6\"/></action>"
				+ "<action id=\"2\" repeat=\"true\"><sequence f=\"3\" d=\"50\"/></action></actions></TileAnimation>"));
		Animation flipped = Animation.inflate(xml("<DTileAnimation" + TEXTURE + " count=\"2\"><modules>"
				+ "<module w=\"8\" h=\"6\"/><module x=\"8\" w=\"8\" h=\"6\" cx=\"-4\" cy=\"-3\" fx=\"true\"/></modules>"
				+ "<actions><action id=\"7\"><sequence f=\"1\" d=\"40\"/></action></actions></DTileAnimation>"));
		Font font = Font.inflate(xml("<Font" + TEXTURE + " string=\"AB\"><modules>"
				+ "<module w=\"5\" h=\"7\" ml=\"1\" mr=\"2\"/><module x=\"5\" w=\"4\" h=\"7\" mt=\"1\"/></modules></Font>"));

		// An action plays its frames by their delays (100 by default), then its next action; a
		// repeating one loops; one with no next ends with no frame.
		Animation.State state = tiles.createState();
		state.changeAction(1);
		// 150 ms passes frame 1's default 100 and lands in frame 6.
		state.tick(150);
		assertEquals(6, state.getFrameId());
		// 100 more reaches 250, past frame 6's end at 200, so the next action, 2, starts.
		state.tick(100);
		assertEquals(2, state.getAction());
		assertEquals(3, state.getFrameId());
		// Action 2 repeats its single 50 ms frame, so frame 3 stays.
		state.tick(500);
		assertEquals(3, state.getFrameId());
		Animation.State once = flipped.createState();
		once.changeAction(7);
		assertEquals(1, once.getFrameId());
		// A tick equal to the frame's delay ends it. Action 7 has no next, so both read -1.
		once.tick(40);
		assertEquals(-1, once.getAction());
		assertEquals(-1, once.getFrameId());

		RecordingGL rec = new RecordingGL().install();
		SpriteBatch batch = new SpriteBatch();
		batch.begin();
		atlas.render(batch, 100, 100, atlas.getTextureIndex("star"), true);
		tiles.render(batch, 50, 50, 6);
		flipped.render(batch, 100, 100, 1);
		// Frame -1 draws nothing.
		flipped.render(batch, 0, 0, once.getFrameId());
		font.render(batch, "AB\nB?A", 10, 20, 6, 8, 2);
		batch.end();

		// There is one quad each for the atlas, the tile and frame 1, plus four glyphs. '?' has no
		// glyph and frame -1 draws none.
		assertEquals(7, rec.quads.size());
		// centred on (100, 100), halves rounded down
		assertQuad(rec.quads.get(0), 97, 97, 104, 103, 8 / 32f, 4 / 32f, 15 / 32f, 10 / 32f);
		// tiles of 6 x 12, row-major: frame 6 is row 1, column 2, centred on (50, 50)
		assertQuad(rec.quads.get(1), 47, 44, 53, 56, 12 / 32f, 12 / 32f, 18 / 32f, 24 / 32f);
		// offset by (cx, cy), mirrored by fx
		assertQuad(rec.quads.get(2), 96, 97, 104, 103, 16 / 32f, 0, 8 / 32f, 6 / 32f);
		// glyph advance ml + w + mr, top margin mt, a new line down line height + gap, unknown
		// characters advance char_width
		assertQuad(rec.quads.get(3), 11, 20, 16, 27, 0, 0, 5 / 32f, 7 / 32f);
		// A advances 1 + 5 + 2 = 8 from x 10, so B starts at 18, and its mt 1 moves it down to y
		// 21.
		assertQuad(rec.quads.get(4), 18, 21, 22, 28, 5 / 32f, 0, 9 / 32f, 7 / 32f);
		// The second line starts at y 20 + 8 + 2 = 30, with 8 the line height and 2 the gap.
		assertQuad(rec.quads.get(5), 10, 31, 14, 38, 5 / 32f, 0, 9 / 32f, 7 / 32f);
		// B advances 4 to x 14, '?' advances char_width 6 to 20, and A's ml 1 puts it at 21.
		assertQuad(rec.quads.get(6), 21, 30, 26, 37, 0, 0, 5 / 32f, 7 / 32f);
	}

	/** A typeface font lays its glyphs out row by row, each cell inside its texture, until it is full. */
	@Test
	public void typefaceFontKeepsEveryGlyphCellInsideItsTexture() {
		IFont font = new IFont(20);
		int bottom = 0;
		try {
			// The loop ends when the texture has no room left for a glyph, or at the end of the
			// range.
			for (char c = 0x4e00; c < 0x9fff; c++) {
				ILetter letter = font.getLetter(c);
				bottom = Math.max(bottom, letter.mTextureY + letter.mTextureHeight);
			}
		} catch (RuntimeException full) {
			// Texture in Font is not big enough
		}
		// The glyphs must fill more than half the texture's height, so the bound below is tested
		// against real rows.
		assertTrue(bottom > IFont.DEFAULT_HEIGHT / 2);
		assertTrue(bottom + " > " + IFont.DEFAULT_HEIGHT, bottom <= IFont.DEFAULT_HEIGHT);
	}
}
