/*
 * Ball entity that switches between a normal and a fire texture. setStatus sizes the half extents
 * from the current texture in physics units, at 10 pixels per unit. render converts the body's
 * physics position back to pixels and draws the texture centred on the body.
 */
package com.calsatia.breakblock.scene;

import com.alvovel.mobile.graphics.Texture;
import com.alvovel.mobile.graphics.TextureManager;
import com.alvovel.mobile.graphics.game2d.SpriteBatch;

public class Player extends Entity {
	public static final int STATUS_NORMAL = 0;
	public static final int STATUS_FIRE = 1;
	
	public float half_width;
	public float half_height;
	int status;
	
	long status_time;
	
	private Texture normal_texture;
	private Texture fire_texture;
	
	public Player(int type, boolean visible) {
		super(type, visible);
		
		normal_texture = TextureManager.getInstance().createTextureFromAsset("game_ball_a.png");
		fire_texture = TextureManager.getInstance().createTextureFromAsset("game_ball_b.png");
		
		setStatus(STATUS_NORMAL);
	}
	
	public void update(long timeSpan) {	
		// Kept below 10,000,000 by subtracting 9,000,000 whenever it passes: 10,000,016 becomes
		// 1,000,016.
		status_time += timeSpan;
		
		if (status_time > 10000000)
			status_time -= 9000000;
	}
	
	public void setStatus(int _status) {
		status = _status;
		
		if (_status == STATUS_NORMAL) {
			half_width = normal_texture.getImageWidth() / 2;
			half_height = normal_texture.getImageHeight() / 2;
		}
		else {
			// Any status other than STATUS_NORMAL takes the fire texture's size, while render
			// draws only the two named statuses.
			half_width = fire_texture.getImageWidth() / 2;
			half_height = fire_texture.getImageHeight() / 2;
		}
		
		// pixels to physics units
		half_width /= 10.0f;
		// A texture 20 pixels wide gives half_width 1.0.
		half_height /= 10.0f;
	}
	
	public int getStatus() {
		return status;
	}
	
	public void render(SpriteBatch sprite_batch) {
		if (status == STATUS_NORMAL) {

			sprite_batch.draw(normal_texture, (body.getPosition().x - half_width) * 10.0f, (body.getPosition().y - half_height) * 10.0f);
		}
		else if (status == STATUS_FIRE) {
			sprite_batch.draw(fire_texture, (body.getPosition().x - half_width) * 10.0f, (body.getPosition().y - half_height) * 10.0f);

		}
		
	}
}
