/*
 * Game object that only passes its start position to GameObject and adds nothing else.
 */
package com.alvovel.mobile.game2d;

public class AnimationSprite extends GameObject {

	public AnimationSprite(float x, float y) {
		super(x, y);
	}

}
