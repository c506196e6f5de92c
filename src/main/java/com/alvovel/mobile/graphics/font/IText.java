/*
 * Lays out and draws a string from an IFont's glyph atlas. Construction and setText register each
 * character with the font so it gets an atlas slot. getMaxWidth measures each line, counting a
 * glyph as its advance plus CHAR_EXTRA_WIDTH, and wraps at the width from setWidth or else takes
 * the widest line as the width. render walks the text again, offsetting each line by the alignment
 * and drawing each glyph's atlas rectangle.
 */
package com.alvovel.mobile.graphics.font;

import com.alvovel.mobile.graphics.game2d.SpriteBatch;

public class IText {

	protected IFont font;
	protected String text;
	protected float [] widths;
	protected float line_height;
	protected float width;
	protected float red = 1;
	protected float blue = 1;
	protected float green = 1;
	protected float alpha = 1;
	public enum Alignment {
		LEFT,
		CENTER,
		RIGHT
	}
	
	protected Alignment alignment = Alignment.LEFT;
	boolean prepared = false;
	boolean colored = false;
	boolean line_height_setted = false;
	/**
	 * Caches the widths array; setWidth and setText clear it so the next getMaxWidth measures
	 * again.
	 */
	boolean width_calculted = false;
	boolean width_setted = false;
	
	public static final int CHAR_EXTRA_WIDTH = 1;
	
	public IText( String text, IFont font ){
		this.text = text;
		this.font = font;
		this.prepareLetters();
	}
	
	
	protected void prepareLetters(){
		int text_length = this.text.length();
		for ( int i = 0; i< text_length; i++ ) {
			final char c = this.text.charAt(i);
			font.getLetter(c);
		}
		this.prepared = true;
	}
	
	public void setWidth(float w){
		this.width = w;
		this.width_calculted = false;
		this.width_setted = true;
	}

	public void setText( String text ){
		this.text = text;
		this.prepared = false;
		this.width_calculted = false;
		this.prepareLetters();
	}
	
	public void setAlignment( Alignment align ){
		this.alignment = align;	
	}
	
	public void setLineHeight( float h ){
		this.line_height = h;
		this.line_height_setted = true;
	}
	
	public void setColorMask(float r, float g, float b, float a){
		this.red = r;
		this.green = g;
		this.blue = b;
		this.alpha = a;
		// colored only ever turns on here, so once any channel differed from 1 the mask is still
		// applied after setting all four back to 1.
		if ( r != 1 || b != 1 || g != 1 || a != 1 ) {
			this.colored = true;
		}
	}
	
	/**
	 * Two passes: the first only counts lines so widths can be sized, the second fills it. With
	 * width 20 and three glyphs of advance 8, each takes 9; the third would reach 27, so it starts
	 * a second line and widths becomes [18, 9].
	 */
	public void getMaxWidth(){
		
		if ( this.width_calculted == false ) {
			int lines_count = 1;
			float current_line_width = 0;		
			int text_length = this.text.length();
			for ( int i = 0; i< text_length; i++ ) {
				final char c = this.text.charAt(i);
				if ( c == '\n' ) {
					lines_count++;
					current_line_width = 0;
				}
				else {
					if ( this.width_setted == true ) {
						ILetter letter = this.font.getLetter(c);
						if ( current_line_width + (float)letter.mAdvance + IText.CHAR_EXTRA_WIDTH > this.width ) {
							lines_count++;
							current_line_width = 0;
						}
						current_line_width += (float)letter.mAdvance + IText.CHAR_EXTRA_WIDTH;
					}
				}
			}
			this.widths = new float[lines_count];
			lines_count = 0;
			current_line_width = 0;
			for ( int i = 0; i< text_length; i++ ) {
				final char c = this.text.charAt(i);
				if ( c == '\n' ) {
					this.widths[lines_count] = current_line_width;
					lines_count++;
					current_line_width = 0;
				}
				else {
					ILetter letter = this.font.getLetter(c);
					if ( this.width_setted == true && current_line_width + (float)letter.mAdvance + IText.CHAR_EXTRA_WIDTH > this.width ) {
						this.widths[lines_count] = current_line_width;
						lines_count++;
						current_line_width = 0;
					}
					current_line_width += (float)letter.mAdvance  + IText.CHAR_EXTRA_WIDTH;
				}
			}
			this.widths[lines_count] = current_line_width;
			lines_count++;
			// Without a set width the widest line is the width; e.g. "ab\nc" with advances 8, 9, 7
			// gives widths [19, 8] and width 19.
			if ( this.width_setted == false ) {
				this.width = 0;
				for ( int i = 0; i < lines_count; i++ ) {
					if ( this.width < this.widths[i] ) {
						this.width = this.widths[i];
					}
				}
			}
			this.width_calculted = true;
		}
	}
	
	public void render(SpriteBatch sprite_batch, float px, float py){
		if ( this.text != null ) {
			if ( this.colored == true ) {
				sprite_batch.setColor(this.red, this.green, this.blue, this.alpha);
			}
			// Cached characters are only lookups here; any new ones are queued for the atlas
			// before they are drawn.
			this.prepareLetters();
			this.getMaxWidth();
			int text_length = this.text.length();
			float current_x = 0;
			float current_y = 0;
			int line_count = 0;
			boolean start_char_line = true;
			for ( int i = 0; i< text_length; i++ ) {
				if ( start_char_line == true ) {
					if ( this.alignment == Alignment.LEFT ) {
						current_x = 0;
					}
					else if ( this.alignment == Alignment.CENTER ) {
						current_x = (this.width - this.widths[line_count])/2;
					}
					else {
						current_x = this.width - this.widths[line_count];
					}
					line_count += 1;
					start_char_line = false;
				}
				final char c = this.text.charAt(i);
				if ( c == '\n' ) {
					start_char_line = true;
					if ( this.line_height_setted == true ) {
						current_y += this.line_height;
					}
					else {
						current_y += this.font.getLineHeight() + this.font.getLineGap();
					}
				}
				else {
					ILetter letter = this.font.getLetter(c);
					// Mirrors the wrap rule in getMaxWidth so lines break where they were
					// measured; line_count was already advanced at the start of the line, so
					// widths[line_count] is the width of the new line.
					if ( current_x + (float)letter.mAdvance + IText.CHAR_EXTRA_WIDTH > this.width ) {
						if ( this.alignment == Alignment.LEFT ) {
							current_x = 0;
						}
						else if ( this.alignment == Alignment.CENTER ) {
							current_x = (this.width - this.widths[line_count])/2;
						}
						else {
							current_x = this.width - this.widths[line_count];
						}
						if ( this.line_height_setted == true ) {
							current_y += this.line_height;
						}
						else {
							current_y += this.font.getLineHeight() + this.font.getLineGap();
						}
						line_count ++;
						
					}
					// Draws the glyph's rectangle from the font's atlas at the pen position
					// shifted by px, py.
					sprite_batch.draw( this.font, current_x + px, current_y + py, letter.mTextureX, letter.mTextureY, letter.mTextureWidth, letter.mTextureHeight );
					current_x += (float)letter.mAdvance + IText.CHAR_EXTRA_WIDTH;
				}
			}
			if ( this.colored == true ) {
				sprite_batch.restoreColor();
			}
		}
	}


}
