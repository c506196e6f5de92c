/*
 * Pairs a button sprite with an optional text label so it can sit in a scrolling list. The owner
 * places it once with setPosition, then draws it with a vertical scroll offset passed to each
 * render call. Every touch callback goes straight to the button, so click detection and pressed
 * state stay in the sprite.
 */
package com.calsatia.breakblock.scene;

import com.alvovel.mobile.game2d.ButtonSprite;
import com.alvovel.mobile.graphics.font.IText;
import com.alvovel.mobile.graphics.game2d.SpriteBatch;
import com.alvovel.mobile.interfaces.TouchEventHandler;
import com.alvovel.mobile.util.MotionHelper;

public class ItemObject implements TouchEventHandler {
	public IText text;
	public ButtonSprite button_sprite;
	
	/**
	 * Unscrolled position, kept alongside the sprite's own position; renderButton adds the scroll
	 * offset to it at draw time.
	 */
	float x;
	float y;
	
	
	
	public ItemObject(IText text, ButtonSprite button_sprite) {
		super();
		this.text = text;
		this.button_sprite = button_sprite;
	}
	
	public float getHeight() {
		return button_sprite.getHeight();
	}
	public float getWidth() {
		return button_sprite.getWidth();
	}
	
	
	public void setText(String label) {
		text.setText(label);
	}
	
	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
		button_sprite.setPosition(x, y);
	}
	
	public void renderIText(SpriteBatch sprite_batch, float relative_y) {
		if (text != null) {
			// The label sits at the button's left edge, 17 units past the item's unscrolled y plus
			// the scroll offset; with no text, only the button is drawn.
			text.render(sprite_batch, button_sprite.position.x, y + relative_y + 17 );
			
		}
	}
	
	public void renderButton(SpriteBatch sprite_batch, float relative_y) {
		button_sprite.render(sprite_batch, x, y + relative_y);
	}

	@Override
	public boolean onTouchDown(float x, float y, MotionHelper event) {
		
		return button_sprite.onTouchDown(x, y, event);
	}

	@Override
	public boolean onTouchMove(float x, float y, MotionHelper event) {

		return button_sprite.onTouchMove(x, y, event);

	}

	@Override
	public boolean onTouchUp(float x, float y, MotionHelper event) {
		
		return button_sprite.onTouchUp(x, y, event);

	}


	@Override
	public boolean isOnlyDownAccepted() {

		return button_sprite.is_only_down_accepted;
	}

	@Override
	public void onTouchCancel() {
		button_sprite.onTouchCancel();
	}


}
