/*
 * An entity that draws the texture chosen by its type, centred on the position of its Box2D body.
 */
package com.calsatia.breakblock.scene;

import com.alvovel.mobile.graphics.TextureRegion;
import com.alvovel.mobile.graphics.game2d.SpriteBatch;

public class Energy extends Entity {
	
	public Energy() {
		super();
	}
	
	public void render(SpriteBatch sprite_batch, TextureRegion[] texture) {
		TextureRegion tex;
		// The offset of 13 maps ENERGY_A (14) to texture[1], so the array is indexed as if
		// DEADLINE were slot 0.
		tex = texture[type - 13];
		// Body coordinates are multiplied by 10 to get pixels, then half the region size is
		// subtracted to centre it.
		float x = body.getPosition().x * 10 - tex.getRegionWidth() / 2.0f;
		float y = body.getPosition().y * 10 - tex.getRegionHeight() / 2.0f;
		sprite_batch.draw(tex, x, y);
	}
}
