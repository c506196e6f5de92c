/*
 * Button that follows one touch and switches among normal, down and disabled texture regions.
 * Touch callbacks from a Layer set isTouched and current_texture, and a release inside the bound
 * rectangle reports unique_id to the OnClickListener. While pressed, render tints with red, green,
 * blue and alpha and scales by touchScale instead of scaleX and scaleY. bound is the hit area and
 * stays apart from position, except that setPosition moves both.
 */
package com.alvovel.mobile.game2d;

import com.alvovel.mobile.graphics.TextureRegion;
import com.alvovel.mobile.graphics.game2d.SpriteBatch;
import com.alvovel.mobile.interfaces.TouchEventHandler;
import com.alvovel.mobile.util.MotionHelper;
import com.alvovel.mobile.util.Rectangle;

/**
 * 按钮精灵
 * 包括正常状态、按下状态和禁用状态
 */
public class ButtonSprite extends GameObject implements TouchEventHandler {

	public interface OnClickListener {
		public abstract void onButtonClick(int button_id);
	}
	protected OnClickListener mOnClickListener;
	/**
	 * Value handed to onButtonClick, so one listener can tell buttons apart.
	 */
	public int unique_id ;
	protected Rectangle bound = new Rectangle(); // 有效区域
	protected TextureRegion normal_state_texture = null; //正常状态纹理
	protected TextureRegion down_state_texture = null; //按下状态纹理
	protected TextureRegion disable_state_texture = null; //禁用状态纹理
	protected TextureRegion current_texture = null; //当前纹理
	public boolean is_only_down_accepted = false; //是否只只接受按下的消息
	boolean isTouched = false;
	
	protected float red    = 1.0f;
	protected float green  = 1.0f;
	protected float blue   = 1.0f;
	protected float alpha  = 1.0f;
	
	protected boolean touchable = true;
	public float rotation = 0.0f;
	public float originX =  0.0f;
	public float originY =  0.0f;
	public float scaleX  =   1.0f;
	public float scaleY  =   1.0f;
	public float touchScale  = 1.0f;
	/**
	 * bound is not set here; call setBound before isInside can match the intended area.
	 */
	public ButtonSprite(float x, float y) {
		super(x, y); 
	}

	public ButtonSprite(float x, float y, float width, float height) {
		super(x, y); 
		this.setBound(x, y, width, height);
	}

	public void setBound(float x, float y, float width, float height) {
		bound.x = x;
		bound.y = y;
		bound.width = width;
		bound.height = height;
	}
	 
	 
	/**
	 * Larger of the hit height and the current region height: a bound of 40 and a region of 64
	 * gives 64. current_texture must already be set.
	 */
	public float getHeight() {
		return bound.height>current_texture.getRegionHeight()?
			   bound.height:current_texture.getRegionHeight();
	}

	public float getWidth() {
		return bound.width>current_texture.getRegionWidth()?
				   bound.width:current_texture.getRegionWidth();
	}
	/**
	 * Moves the hit area's corner with the sprite but keeps its width and height.
	 */
	public void setPosition(float x,float y) {
		this.position.x = x;
		this.position.y = y;
		bound.x = x;
		bound.y = y; 
	}
	/**
	 * disable_state_texture keeps whatever it held before.
	 */
	public void setTextureRegion(TextureRegion normalRegion, TextureRegion downRegion) {
		this.normal_state_texture = normalRegion;
		this.down_state_texture = downRegion;
		this.current_texture = normalRegion;
	}
	public void setTextureRegion(TextureRegion normalRegion, TextureRegion downRegion, TextureRegion disableRegion) {
		this.normal_state_texture = normalRegion;
		this.down_state_texture = downRegion;
		this.disable_state_texture = disableRegion;
		this.current_texture = normalRegion;
	}
	@Override
	public boolean onTouchDown(float x, float y, MotionHelper motion) {
		// Returning true makes the Layer keep this button as owner of the gesture; a press outside
		// only resets the texture and returns false.
		if (touchable) {
			if (isInside(x,y)) {
				isTouched = true; 

				if (down_state_texture != null) {
					this.current_texture = this.down_state_texture;
				}
				return true;
			}else {
				this.current_texture = this.normal_state_texture;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchMove(float x, float y, MotionHelper motion) {
		if (touchable) {
			if (isInside(x,y)) {
				isTouched = true; 

				if (down_state_texture != null) {
					this.current_texture = this.down_state_texture;
				}
				return true;
			}else {
				// Sliding off returns false, so the Layer drops this button as owner and may offer
				// the point to other handlers.
				isTouched = false; 
				this.current_texture = this.normal_state_texture;
			}
		} 
		return false;
	}
	
	@Override
	public boolean onTouchUp(float x, float y, MotionHelper motion) {
		// 抬起时， 如果在按钮的范围内，表示点击
		if (mOnClickListener!=null) {
			// The click needs a listener as well as a release inside the bound. The result is
			// always false, and Layer does not use it.
			if (isInside(x,y)) {
				mOnClickListener.onButtonClick(this.unique_id);
			}
		}
		isTouched = false; 
		this.current_texture = this.normal_state_texture;
		return false;
	}

	@Override
	public void onTouchCancel() {
		this.current_texture = this.normal_state_texture;
		isTouched = false; 
	}

	@Override
	public boolean isOnlyDownAccepted() {
		return is_only_down_accepted;
	}

	public void setTouchColor(float red, float green, float blue, float alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}
	public boolean isTouchable() {
		return this.touchable;
	}
	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
		// A disabled button shows the disable texture when one exists; otherwise the normal
		// texture stays on screen.
		if (!this.touchable && this.disable_state_texture!=null) {
			this.current_texture = this.disable_state_texture;
		}else {
			if (this.normal_state_texture!=null) {
				this.current_texture = this.normal_state_texture;
			}
			
		}
	}
	/**
	 * Edges count as inside: with bound.x 10 and width 20, x 30 hits and x 30.1 misses.
	 */
	public boolean isInside(float x, float y) {
		if (x<this.bound.x || y<this.bound.y || x>(this.bound.x+this.bound.width)
				||y>(this.bound.y+this.bound.height)
				) {
			return false;
		}
		return true;
	}
	public void setOnClickListener(OnClickListener onClickListener) {
		this.mOnClickListener = onClickListener;
	}
	public void setRotationOrigin(float originX, float originY) {
		this.originX = originX;
		this.originY = originY;
	}
	public void setRotation(float rotation, float originX, float originY) {
		this.rotation = rotation;
		this.originX = originX;
		this.originY = originY;
	}
	@Override
	public void render(SpriteBatch sprite_batch) {
		if (current_texture!=null) {
			// Pressed drawing sets the tint and calls restoreColor right after the draw, so the
			// tint covers only this sprite.
			if (this.isTouched) {
				sprite_batch.setColor(red, green, blue, alpha);
				sprite_batch.draw(current_texture, position.x, position.y, originX, originY, 
						current_texture.getRegionWidth(), current_texture.getRegionHeight(), touchScale, touchScale,rotation);
				sprite_batch.restoreColor();			
			}else {
				sprite_batch.draw(current_texture, position.x, position.y, originX, originY, 
						current_texture.getRegionWidth(), current_texture.getRegionHeight(), scaleX, scaleY,rotation);
			}
		}
	} 
	/**
	 * Same as render above, but draws at the given x and y instead of position.
	 */
	@Override
	public void render(SpriteBatch sprite_batch, float x, float y) {
		if (current_texture!=null) {
			if (this.isTouched) {
				sprite_batch.setColor(red, green, blue, alpha);
				sprite_batch.draw(current_texture, x, y, originX, originY, 
						current_texture.getRegionWidth(), current_texture.getRegionHeight(), touchScale, touchScale,rotation);
				sprite_batch.restoreColor();			
			}else {
				sprite_batch.draw(current_texture, x, y, originX, originY, 
						current_texture.getRegionWidth(), current_texture.getRegionHeight(), scaleX, scaleY,rotation);
			}
		}
	}
}
