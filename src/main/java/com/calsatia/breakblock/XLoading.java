/*
 * Draws a loading screen on a fixed 480x800 orthographic projection: a picture, a label and zero
 * to three cycling dots. create() builds the sprite batch and cuts three regions from one asset
 * texture, load() uploads that texture, and render() advances a timer from wall-clock deltas every
 * frame. resize() restarts the dot animation.
 */
package com.calsatia.breakblock;

import javax.microedition.khronos.opengles.GL10;

import com.alvovel.mobile.Doodle;
import com.alvovel.mobile.graphics.Texture;
import com.alvovel.mobile.graphics.TextureManager;
import com.alvovel.mobile.graphics.TextureRegion;
import com.alvovel.mobile.graphics.game2d.SpriteBatch;
import com.alvovel.mobile.interfaces.Loading;

public class XLoading implements Loading{

	Texture loading;
	TextureRegion game_life;
	TextureRegion loading_pic;
	TextureRegion loading_point;
	SpriteBatch sprite;
	/**
	 * Starts at 0, so the first render sees a huge delta, which the cap below reduces to 30 ms.
	 */
	long lastUpdateTime;
	long time = 0;
	int count = 0;
	
	@Override
	public void resize(int width, int height) {
		count = 0;
		time = 0;
	}

	@Override
	public void dispose() {
	}

	@Override
	public void create() {
		// The null checks let create() run again without rebuilding the batch or texture regions.
		if (sprite == null) {
			sprite = new SpriteBatch();
			sprite.getProjectionMatrix().setToOrtho2D(0, 0, 480, 800);
		}
		if (loading == null) {
			loading = TextureManager.getInstance().createTextureFromAsset("loading.png");
		    game_life = new TextureRegion(loading, 0, 81, 125, 161);
		    loading_pic = new TextureRegion(loading, 0, 0, 186, 76);
		    loading_point = new TextureRegion(loading, 191, 0, 19, 22);
		}
	}

	@Override
	public void load() {
		loading.loadTexture();
	}

	@Override
	public void render() {
		long t = System.currentTimeMillis();
		long dt = (t - lastUpdateTime);
		// Capping the step at 30 ms keeps a stall from skipping dots; a 500 ms gap adds only 30 to
		// time.
		if (dt > 30) dt = 30;
		time += dt;
		// advance the loading dots every 200 ms
		if (time > 200) {
			time -= 200;
			count++;
		}
        Doodle.graphics.gl.glClearColor(0, 0, 0, 0);
        Doodle.graphics.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		sprite.begin();
		sprite.draw(game_life, 178, 230);
		sprite.draw(loading_pic, 100, 420);
		// Cycles 0 to 3 dots; for example, count 6 gives 2 dots, at x 300 and 340.
		int c = count % 4;
		for (int i = 0; i < c; i++)
			sprite.draw(loading_point, 300 + i * 40, 450);
		sprite.end();
		lastUpdateTime = t;
	}

}
