/*
 * A plain game object record that links a Box2D body to a type code, a visibility flag and grid
 * coordinates. setBrickId and setBodyAttached return this, so construction can be chained, as in
 * new Entity(t).setBrickId(x, y).setBodyAttached(b).
 */
package com.calsatia.breakblock.scene;

import com.badlogic.gdx.physics.box2d.Body;

public class Entity {
	/**
	 * Null until setBodyAttached is called; Energy.render dereferences it without a check.
	 */
	public Body body = null;
	public int type;
	public boolean visible;
	/**
	 * idx and idy are set only through setBrickId and stay 0 otherwise.
	 */
	public int idx;
	public int idy;
	
	// define of brick type
	public static final int GAME_WALL = 0;
	public static final int BRICK_A = 1;
	public static final int BRICK_B = 2;
	public static final int BRICK_C = 3;
	public static final int BRICK_D = 4;
	public static final int BRICK_E = 5;
	public static final int BRICK_F = 6;
	public static final int BRICK_G = 7;
	public static final int BRICK_H = 8;
	public static final int BRICK_AA = 9;
	public static final int BRICK_DD = 10;
	public static final int STICK = 11;
	public static final int PLAYER = 12;
	public static final int DEADLINE = 13;
	/**
	 * Energy.render indexes textures by type minus 13, so the ENERGY codes must stay consecutive
	 * right after DEADLINE.
	 */
	public static final int ENERGY_A = 14;
	public static final int ENERGY_B = 15;
	public static final int ENERGY_C = 16;
	public static final int ENERGY_D = 17;
	
	public Entity() {
		
	}
	public Entity(int type) {
		this.type = type;
	}

	public Entity(int type, boolean visible) {
		this.type = type;
		this.visible = visible;
	}
	
	public Entity setBrickId(int idx, int idy) {
		this.idx = idx; this.idy = idy;
		return this;
	}

	public Entity setBodyAttached(Body body) {
		this.body = body;
		return this;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public int getType() {
		return this.type;
	}
    
}
