/*
 * Draws one frame of the brick-breaking play screen from the state held in a RealWorld. The frame
 * is built in order: an opaque background, a title panel, the brick grid, the player, the stick
 * and any active energy items, then a HUD with lives, level, score and a pause button. The
 * constructor cuts every sprite from texture atlases once and registers the pause button with the
 * scene. render both reads the world and writes to it, since it advances the world's brick fade-in
 * alpha.
 */
package com.calsatia.breakblock.scene;

import javax.microedition.khronos.opengles.GL10;

import com.alvovel.mobile.game2d.MusicButton;
import com.alvovel.mobile.graphics.Texture;
import com.alvovel.mobile.graphics.TextureManager;
import com.alvovel.mobile.graphics.TextureRegion;
import com.alvovel.mobile.graphics.game2d.SpriteBatch;

public class WorldRender {

	private RealWorld world;
	public GameScene scene;

	/**
	 * One region per brick look; render picks one from the last decimal digit of each map cell,
	 * and indexes 8, 9 and 10 cover the special cases.
	 */
	TextureRegion[] bricks_region = new TextureRegion[11];
	TextureRegion[] energys_region = new TextureRegion[5];

	Texture bricks;
	Texture energys;

	Texture title_background;

	TextureRegion life_region;
	TextureRegion level_region;
	TextureRegion ball_region;

	public MusicButton pause_button;
	
	public NumberObject level_number;
	public NumberObject score_number;

	public WorldRender(RealWorld world, GameScene scene) {
		this.world = world;
		this.scene = scene;

		bricks = TextureManager.getInstance().createTextureFromAsset("bricks.png");
		bricks_region[0] = new TextureRegion(bricks, 2, 2, 34, 21);
		bricks_region[1] = new TextureRegion(bricks, 2, 31, 34, 21);
		bricks_region[2] = new TextureRegion(bricks, 44, 31, 34, 21);
		bricks_region[3] = new TextureRegion(bricks, 86, 31, 34, 21);
		bricks_region[4] = new TextureRegion(bricks, 2, 60, 34, 21);
		bricks_region[5] = new TextureRegion(bricks, 44, 60, 34, 21);
		bricks_region[6] = new TextureRegion(bricks, 86, 60, 34, 21);
		bricks_region[7] = new TextureRegion(bricks, 2, 89, 34, 21);
		bricks_region[8] = new TextureRegion(bricks, 44, 2, 34, 21);
		bricks_region[9] = new TextureRegion(bricks, 86, 2, 34, 21);
		bricks_region[10] = new TextureRegion(bricks, 44, 89, 34, 21);

		energys = TextureManager.getInstance().createTextureFromAsset("energy.png");
		energys_region[0] = new TextureRegion(energys, 2, 2, 48, 60);
		energys_region[1] = new TextureRegion(energys, 43, 79, 40, 45);
		energys_region[2] = new TextureRegion(energys, 50, 2, 43, 77);
		energys_region[3] = new TextureRegion(energys, 93, 2, 31, 59);
		energys_region[4] = new TextureRegion(energys, 2, 62, 41, 59);

		title_background = TextureManager.getInstance().createTextureFromAsset("game_set_bg.png");
		
		Texture tmp = TextureManager.getInstance().createTextureFromAsset("game_title.png");
		life_region = new TextureRegion(tmp, 70, 0, 41, 52);
		level_region = new TextureRegion(tmp, 0, 0, 65, 27);
		ball_region = new TextureRegion(tmp, 43, 32, 20, 20);
		
		TextureRegion normal = new TextureRegion(tmp, 43, 57, 38, 38);
		TextureRegion disable = new TextureRegion(tmp, 0, 32, 38, 38);

		// Clicks go to the scene, which can tell this button apart by BUTTON_PAUSED; the button is
		// registered with the scene's touch handling under 0.
		pause_button = new MusicButton(390, 30, 90, 60);
		pause_button.setTextureRegion(disable, null, normal);
		pause_button.setOnClickListener(scene);
		pause_button.unique_id = GameScene.BUTTON_PAUSED;
		scene.registerTouchHandler(0, pause_button);
		
		tmp = TextureManager.getInstance().createTextureFromAsset("game_level.png");
		level_number = new NumberObject(200, 38, tmp, 2);
		
		tmp = TextureManager.getInstance().createTextureFromAsset("game_score.png");
		score_number = new NumberObject(260, 36, tmp, 6);
		// Shown only until the first render, which sets the value from world.gameScore.
		score_number.setValue(23456);
	}

	public void render(SpriteBatch sprite_batch) {

		// The full-screen background is drawn with blending off, so it replaces whatever the frame
		// held; blending is turned back on for the title panel.
		sprite_batch.disableBlending();		
		sprite_batch.begin();
		sprite_batch.draw(Textures.getInstance().background, 0, 0);
		sprite_batch.end();
		
		sprite_batch.enableBlending();
		sprite_batch.begin();
		sprite_batch.draw(title_background, 10, 5);
		sprite_batch.end();

		// Each frame adds 0.03 and clamps at 1, so from 0 the bricks reach full opacity after 34
		// frames (34 × 0.03 = 1.02, clamped).
		world.brick_alpha += 0.03f;
		if (world.brick_alpha > 1.0f) {
			world.brick_alpha = 1;
		}

		float c = world.brick_alpha;
		// All four channels get the same factor, so bricks, player, stick and energy items darken
		// as well as turn transparent while fading.
		sprite_batch.setColor(c, c, c, c);
		
		sprite_batch.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		sprite_batch.begin();
		int map[][] = world.map;

		float paddingLeft = world.mPaddingLeft;
		float paddingTop = world.mPaddingTop;

		int i, j;

		for (i = 0; i < RealWorld.ROW; i++) {
			for (j = 0; j < RealWorld.COL; j++) {
				int ch = map[i][j];
				// Only the last decimal digit picks the look: a cell of 13 gives t = 3 and draws
				// bricks_region[2], while 0 is an empty cell.
				int t = ch % 10;
				switch (t) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
					// Cells sit on a 34 by 21 pixel pitch, matching the region size: column 2 with
					// paddingLeft 1 lands at x = 10 × (2 × 3.4 + 1) = 78.
					sprite_batch.draw(bricks_region[t - 1], 10.0f * (j * 3.4f + paddingLeft), 10.0f * (i * 2.1f + paddingTop));
					break;
				case 9:
					// Digit 9 splits on the whole value: exactly 19 draws region 8, and any other
					// value ending in 9 (9, 29) draws region 9.
					if(ch == 19) sprite_batch.draw(bricks_region[8],
									10.0f * (j * 3.4f + paddingLeft), 10.0f * (i * 2.1f + paddingTop));
					else 
					sprite_batch.draw(bricks_region[9],
							10.0f * (j * 3.4f + paddingLeft), 10.0f * (i * 2.1f + paddingTop));
					break;
				case 0:
					// Nonzero multiples of ten, such as 10 or 20, draw region 10; only 0 itself is
					// skipped.
					if (ch != 0)
						sprite_batch.draw(bricks_region[10], 10.0f * (j * 3.4f
								+ paddingLeft), 10.0f * (i * 2.1f + paddingTop));
					break;
					default:
				}
			}
		}
		world.player.render(sprite_batch);
		world.stick.render(sprite_batch);

		boolean[] flag = world.flag;
		Energy[] energe = world.mEnerge;

		// Twelve energy slots; only those whose flag is set are drawn.
		for (i = 0; i < 12; i++) {
			if (flag[i]) {
				energe[i].render(sprite_batch, energys_region);
			}
		}

		sprite_batch.end();

		// Color is reset to white and the blend switched for the HUD, so the fade tint applies
		// only to the play field.
		sprite_batch.setColor(1, 1, 1, 1);
		sprite_batch.setBlendFunction(GL10.GL_ONE,
				GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		sprite_batch.begin();
		
		sprite_batch.draw(life_region, 40, 23);
		sprite_batch.draw(life_region, 80, 23);
		sprite_batch.draw(level_region, 130, 35);
		
		// Ball icons over the two life slots: 3 lives show two, 2 lives show one, and any other
		// count shows none.
		if(world.gameLife == 3) {
			sprite_batch.draw(ball_region, 50, 43);
			sprite_batch.draw(ball_region, 90, 43);
		} else if(world.gameLife == 2) {
			sprite_batch.draw(ball_region, 50, 43);
		}
		
		pause_button.render(sprite_batch);
		
		level_number.setValue(world.levelNow);
		level_number.render(sprite_batch);
		
		score_number.setValue(world.gameScore);
		score_number.render(sprite_batch);

		
		sprite_batch.end();
	}
}
