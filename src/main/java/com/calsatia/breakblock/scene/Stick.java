/*
 * Game paddle entity that shows one of four textures by status and draws itself at its physics
 * body's position. setStatus records the status and derives half extents from that texture, scaled
 * down by 10 into physics units. render reverses the scale to place the texture in pixels, so
 * setStatus must run first for the size to match the drawn image. update accumulates elapsed time
 * in a bounded counter.
 */
package com.calsatia.breakblock.scene;

import com.alvovel.mobile.graphics.Texture;
import com.alvovel.mobile.graphics.TextureManager;
import com.alvovel.mobile.graphics.game2d.SpriteBatch;

public class Stick extends Entity {
	public static final  int STATUS_NORMAL = 0;
	public static final int STATUS_SHORT = 1;
	public static final int STATUS_LONG = 2;
	public static final int STATUS_STICK = 3;
	int status;
	
	/**
	 * Elapsed-time counter: once it passes 10,000,000, update subtracts 9,000,000, so 10,000,050
	 * becomes 1,000,050.
	 */
	long status_time;
	
	Texture normal_texture;
	Texture short_texture;
	Texture long_texture;
	Texture stick_texture;
	public float half_width;
	public float half_height;
	
	public Stick(int type, boolean visible) {
		super(type,visible);
		normal_texture =
				TextureManager.getInstance().createTextureFromAsset(
						"game_av_a.png");

		short_texture =
				TextureManager.getInstance().createTextureFromAsset(
						"game_av_c.png");

		long_texture =
				TextureManager.getInstance().createTextureFromAsset(
						"game_av_d.png");
		
		stick_texture =
				TextureManager.getInstance().createTextureFromAsset(
						"game_av_b.png");
	}

	public void update(long timespan) {
		status_time += timespan;
		if (status_time > 10000000) {
			status_time -= 9000000;
		}
	}

	
	public void setStatus(int status) {
		this.status = status;
		
		switch(status) {
		case STATUS_NORMAL:
			// Example: a texture 120 pixels wide gives a half width of 60, and then 6.0 after the
			// scaling below.
			half_width = normal_texture.getImageWidth()/2;
			half_height = normal_texture.getImageHeight()/2;
			break;
		case STATUS_SHORT:
			half_width = short_texture.getImageWidth()/2;
			half_height = short_texture.getImageHeight()/2;
			break;
		case STATUS_LONG:
			half_width = long_texture.getImageWidth()/2;
			half_height = long_texture.getImageHeight()/2;
			break;
		case STATUS_STICK:
			half_width = stick_texture.getImageWidth()/2;
			half_height = stick_texture.getImageHeight()/2;
			break;	
		}
		// convert pixels to physics units
		half_width = half_width / 10;
		half_height =  half_height / 10;
	}
	
	public int getStatus() {
		return status;
	}
	
	/**
	 * The body position is the centre in physics units. Subtracting the half extents gives the
	 * corner, and multiplying by 10 gives pixels: x 24 with half width 6 draws at 180.
	 */
	public void render(SpriteBatch sprite_batch) {
		switch (status) {
		case STATUS_NORMAL:
			sprite_batch.draw(normal_texture,(body.getPosition().x - half_width) * 10,(body.getPosition().y - half_height) *10);
			break;
		case STATUS_SHORT:
			sprite_batch.draw(short_texture,(body.getPosition().x - half_width) * 10,(body.getPosition().y - half_height) *10);
			break;
		case STATUS_LONG:
			sprite_batch.draw(long_texture,(body.getPosition().x - half_width) * 10,(body.getPosition().y - half_height) *10);
			break;
		case STATUS_STICK:
			sprite_batch.draw(stick_texture,(body.getPosition().x - half_width) * 10,(body.getPosition().y - half_height) *10);
			break;
		}
	}
}
