/*
 * Lazily created singleton that holds the shared full-screen background and foreground-leaf
 * textures for the current theme. setScene swaps them only when the index changes, deactivating
 * the old pair before loading and activating the new one. destory drops the instance, so the next
 * getInstance rebuilds from the saved theme.
 */
package com.calsatia.breakblock.scene;

import com.calsatia.breakblock.GamePreference;
import com.cat.blockbattle.R;
import com.alvovel.mobile.graphics.Texture;
import com.alvovel.mobile.graphics.TextureManager;

public class Textures {
	private static Textures _singleInstance;
	
	public Texture background;
	public Texture front_leaves;
	int last_scene_index = 0 ;
	
	public static Textures getInstance() {
		if (_singleInstance == null) {
			_singleInstance = new Textures();
		}
		return _singleInstance;
	}
	
	private Textures() {
		// Starting at -1 makes the first setScene call load, since it never equals a theme index.
		last_scene_index = -1;
		setScene(GamePreference.getSelectScene());
	}
	
	public void setScene(int index) {
		if (last_scene_index != index) {
			// The null check skips deactivation on the very first load, when no pair exists yet.
			if (background != null) {
				background.onDeactive();
				front_leaves.onDeactive();
			}
			last_scene_index = index;
			if (index == 0) {
				background = TextureManager.getInstance().createTextureFromAsset("background_meya.jpg");
				front_leaves = TextureManager.getInstance().createTextureFromResource(R.drawable.front_leave_meya);
			}else if (index == 1) {
				background = TextureManager.getInstance().createTextureFromAsset("background_china.jpg");
				front_leaves = TextureManager.getInstance().createTextureFromResource(R.drawable.front_leave_china);
			}
			background.active();
			front_leaves.active();
		}
	}
	
	public static void destory() {
		_singleInstance = null;
	}
}
