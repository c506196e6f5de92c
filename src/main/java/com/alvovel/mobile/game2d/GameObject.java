/*
 * Base for 2D objects: holds final position and velocity vectors and offers update and two render
 * hooks that do nothing until a subclass overrides them.
 */
package com.alvovel.mobile.game2d;

import com.alvovel.mobile.graphics.game2d.SpriteBatch;
import com.alvovel.mobile.math.Vector2;

public class GameObject {

	public final Vector2 position;
	public final Vector2 velocity;

	public GameObject(float x, float y) {
		this.position = new Vector2(x, y);
		this.velocity = new Vector2();
	}

	public void update(long t) {
	} 
	
	public void render(SpriteBatch sprite_batch) {}
	public void render(SpriteBatch sprite_batch,float x,float y) {}
}
