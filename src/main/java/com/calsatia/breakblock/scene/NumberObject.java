/*
 * Draws a fixed-width, zero-padded number, taking each digit from a texture that holds 0 to 9 as
 * ten equal-width cells.
 */
package com.calsatia.breakblock.scene;

import com.alvovel.mobile.graphics.Texture;
import com.alvovel.mobile.graphics.game2d.SpriteBatch;

public class NumberObject {
	
	float x, y;
	Texture texture;
	private int[] number;
	private int length;
	private int char_width, char_height;
	
	public NumberObject(float x, float y, Texture texture, int max_length) {
		this.x = x;
		this.y = y;
		length = max_length;
		
		this.texture = texture;
		
		number = new int[max_length];
		
		char_width = texture.getImageWidth() / 10;
		char_height = texture.getImageHeight();
	}
	
	public void setValue(int value) {
		// Digits fill from the right and only the lowest max_length are kept: with length 4, 57
		// shows as 0057 and 12345 as 2345.
		for (int i = length - 1; i >= 0; i--) {
			number[i] = value % 10;
			value /= 10;
		}
	}
	
	public void render(SpriteBatch sprite_batch) {
		for (int i = 0; i < length; i++) {
			// The source x picks the digit's cell, so digit 3 starts at 3 * char_width.
			sprite_batch.draw(texture, x + i * char_width, y, char_width * number[i], 0, char_width, char_height);
		}
	}
}
