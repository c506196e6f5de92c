/*
 * Button that flips a mute flag on each release inside its bound and reports the new value to a
 * MusicChangeListener. The normal and disable slots hold the two state images and are swapped on
 * each flip, so the normal slot always shows the current state; for that reason setTouchable here
 * changes no texture.
 */
package com.alvovel.mobile.game2d;

import com.alvovel.mobile.graphics.TextureRegion;
import com.alvovel.mobile.util.MotionHelper;

/**
 * 音乐按钮 是一种特殊的按钮，它只有两种状态，一个时是否播放，一个时是否暂停
 *
 */
public class MusicButton extends ButtonSprite{
	protected MusicChangeListener musicChangeListener;
	public boolean musicMute = false;
	public  interface MusicChangeListener { 
		public abstract void MusicChange(boolean musicMute);
	}
	public MusicButton(float x, float y) {
		super(x, y);
	}

	public MusicButton(float x, float y, float width, float height) {
		super(x, y, width, height);
	}
	public void setMusicChangeListener(MusicChangeListener mcl) {
		musicChangeListener = mcl;
	}
	
	public void setMusicMute(boolean mute) {
		if (mute == this.musicMute) {
			return ;
		}
		// If normal shows sound on and disable shows off, setMusicMute(true) swaps them so normal
		// shows off; a repeat call with the same value returns early.
		TextureRegion temp = this.normal_state_texture;
		this.normal_state_texture = this.disable_state_texture;
		this.disable_state_texture = temp; 
		this.musicMute = mute;
		this.current_texture = this.normal_state_texture;
	}
	
	/**
	 * The second region is the other state's image, not a pressed one, so no down texture is set;
	 * the flag resets to unmuted, so normalRegion must be the unmuted image.
	 */
	@Override
	public void setTextureRegion(TextureRegion normalRegion,TextureRegion disableRegion) {
		super.setTextureRegion(normalRegion, null, disableRegion);
		this.musicMute = false;
	}
	@Override
	public void setTextureRegion(TextureRegion normalRegion, TextureRegion downRegion, TextureRegion disableRegion) {
		super.setTextureRegion(normalRegion, downRegion, disableRegion);
		this.musicMute = false;
	}
	@Override
	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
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
				isTouched = false; 
				this.current_texture = this.normal_state_texture;
			}
		} 
		return false;
	}
	
	@Override
	public boolean onTouchUp(float x, float y, MotionHelper motion) { 
		// When a listener is set, super also fires onButtonClick, and it does so before the mute
		// flips.
		super.onTouchUp(x, y, motion); 
		if (isInside(x,y)) {
			this.setMusicMute(!this.musicMute);
			if (this.musicChangeListener!=null) {
				musicChangeListener.MusicChange(this.musicMute);
			}
		}
		this.current_texture = this.normal_state_texture;
		return true;
	}
}
