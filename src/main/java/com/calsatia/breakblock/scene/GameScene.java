/*
 * Runs one play session: owns a RealWorld simulation and its WorldRender, and layers a status
 * machine over them (running, paused, stage clear, game over). changeGameStatus is the single
 * place that switches status; it resets game_time and sets which of the score, cancel, continue
 * and pause buttons take touches, and whether ads show. update advances the world only while
 * running. render draws the world, then the pause or end overlay, then a front leaves layer and a
 * black fade on top. Leaving takes two steps: the back key or cancel sets leave_scene, render
 * fades leaving_alpha up to 1, and only then does update call leaveSceneListener.
 */
package com.calsatia.breakblock.scene;

import javax.microedition.khronos.opengles.GL10;

import android.content.ContentValues;
import android.view.KeyEvent;

import com.calsatia.breakblock.BreakBlockContentProvider;
import com.calsatia.breakblock.DoodleHelper;
import com.calsatia.breakblock.GamePreference;
import com.calsatia.breakblock.ScoreColumns;
import com.calsatia.breakblock.sound.AudioController;
import com.calsatia.breakblock.sound.SoundConstants;
import com.alvovel.mobile.Doodle;
import com.alvovel.mobile.game2d.ButtonSprite;
import com.alvovel.mobile.game2d.Scene;
import com.alvovel.mobile.graphics.Texture;
import com.alvovel.mobile.graphics.TextureManager;
import com.alvovel.mobile.graphics.TextureRegion;
import com.alvovel.mobile.graphics.font.IFont;
import com.alvovel.mobile.graphics.font.IFontFactory;
import com.alvovel.mobile.graphics.font.IText;
import com.alvovel.mobile.graphics.game2d.SpriteBatch;
import com.alvovel.mobile.graphics.glutils.ShapeRenderer;

public class GameScene extends Scene implements ButtonSprite.OnClickListener, RealWorld.EventListener {

	public RealWorld world;
	WorldRender world_render;
	
	public int game_status;
	public static final int STATUS_RUNNING = 1;
	public static final int STATUS_PAUSED = 2;
	public static final int STATUS_STAGECLEAR = 3;
	public static final int STATUS_GAMEOVER = 4;
	
	IText touch_to_continue_text;
	ButtonSprite touch_to_continue_button;
	
	/**
	 * Brightness of the pulsing continue prompt, stepped by touch_to_start_accel each frame
	 * between about 0.3 and 1.
	 */
	float touch_to_start_color;
	
	Texture game_over;
	Texture stage_clear;
	Texture stage_clear_head;
	int game_over_half_width;
	int game_over_image_height;
	int stage_clear_head_width;
	int stage_clear_head_height;
	Texture submit_score;
	ButtonSprite submit_score_button;
	ButtonSprite cancel_score_button;
	/**
	 * Counts the peaks of the game-over bounce; after 3 the scale stops changing once it falls to
	 * 1 or below.
	 */
	int game_over_count;
	float game_over_scale = 1;
	float game_over_scale_accel = 0.01f;

	/**
	 * While false in a paused or end state, update shows ads once after the fade-in finishes, then
	 * sets it true; pause() and resume() clear it so ads come back after the app returns.
	 */
	boolean first_blood;
	
	/**
	 * Milliseconds since the last status change; the game-over panel appears after 2000 and the
	 * stage-clear prompt after 1500.
	 */
	public long game_time;

	float touch_to_start_accel = 0.04f;
		
	public int scene_index;

	float leaving_alpha = 1;  // 1 means black now, 0 means nothing now
    boolean leave_scene = false;
    
	/**
	 * These ids, 10 to 12, differ from the private ids 0 and 1, so onButtonClick can tell all five
	 * buttons apart in one switch.
	 */
	public static final int BUTTON_CANCEL = 10;
	public static final int BUTTON_SETTING = 11;
	public static final int BUTTON_PAUSED = 12;
	/**
	 * Passed to leaveSceneListener.leaveScene; the back key and cancel both set it to
	 * BUTTON_SETTING.
	 */
	int button_id;
	
	private static final int BUTTON_SUBMIT_SCORE = 0;
	private static final int BUTTON_TOUCH_TO_CONTINUE = 1;
	
	public GameScene() {
		world = new RealWorld();
		world.setEventListener(this);
		world_render = new WorldRender(world, this);
		game_status = this.STATUS_RUNNING;
		
		IFont touch_to_start_font = IFontFactory.getInstance().loadResource(32, true, false, "fonts/comicbd.ttf");
		touch_to_continue_text = new IText("Touch to continue", touch_to_start_font);
		touch_to_continue_text.setAlignment(IText.Alignment.CENTER);
		touch_to_continue_text.setWidth(480);
		
		// Covers the whole 480x800 screen, so a touch anywhere continues once it is made
		// touchable.
		touch_to_continue_button = new ButtonSprite(0, 0, 480, 800);
		touch_to_continue_button.unique_id = BUTTON_TOUCH_TO_CONTINUE;
		touch_to_continue_button.setOnClickListener(this);
		touch_to_continue_button.setTouchable(false);
		touch_to_continue_button.is_only_down_accepted = true;
		registerTouchHandler(0, touch_to_continue_button); 
		
        game_over = TextureManager.getInstance().createTextureFromAsset("gameover.png");         
        stage_clear = TextureManager.getInstance().createTextureFromAsset("stageclear.png");
        game_over_half_width = game_over.getImageWidth() / 2;
        // Holds half the image height; it is used with the scale as a vertical offset about y 400.
        game_over_image_height = game_over.getImageHeight() / 2;
        
        submit_score = TextureManager.getInstance().createTextureFromAsset("submit.png");
        TextureRegion tex = new TextureRegion(submit_score, 107, 298, 102, 42);
        // Each hit box is 60 pixels tall while its texture region is 42, so the touch area is
        // larger than the drawn image.
        submit_score_button = new ButtonSprite(110, 400, 102, 60);
        submit_score_button.setTextureRegion(tex, null);
        submit_score_button.setOnClickListener(this);
        submit_score_button.setTouchColor(0.5f, 0.5f, 0.5f, 1);
        submit_score_button.unique_id = this.BUTTON_SUBMIT_SCORE;
        submit_score_button.setTouchable(false);
        registerTouchHandler(0, submit_score_button);
        
        tex = new TextureRegion(submit_score, 0, 298, 102, 42);
        cancel_score_button = new ButtonSprite(260, 400, 102, 60);
        cancel_score_button.setTextureRegion(tex, null);
        cancel_score_button.unique_id = this.BUTTON_CANCEL;
        cancel_score_button.setOnClickListener(this);
        cancel_score_button.setTouchColor(0.5f, 0.5f, 0.5f, 1);
        cancel_score_button.setTouchable(false);
        registerTouchHandler(0, cancel_score_button);
	}

	/**
	 * Called before each session: resets life and score, rebuilds the world, and reloads the
	 * stage-clear header only on first use or when the selected scene has changed.
	 */
	public void init() {
		first_blood = true;
		world.resetLifeAndScore();
		world.init();
		int scene_select = GamePreference.getSelectScene();
		if (stage_clear_head == null) {
			if (scene_select == 0) 
			    stage_clear_head = TextureManager.getInstance().createTextureFromAsset("stageclear_head_b.png"); 
			else
				stage_clear_head = TextureManager.getInstance().createTextureFromAsset("stageclear_head_a.png");
		} else if (scene_index != scene_select) {
			// The old header texture is deactivated before it is replaced, so the texture it holds
			// is not kept alive for a scene that is no longer shown.
			stage_clear_head.onDeactive();
			if (scene_select == 0) 
			    stage_clear_head = TextureManager.getInstance().createTextureFromAsset("stageclear_head_b.png"); 
			else
				stage_clear_head = TextureManager.getInstance().createTextureFromAsset("stageclear_head_a.png");
		}
		// The width is stored as half and the height as full, matching how renderGameOver offsets
		// the header at scale 1.3.
		stage_clear_head_width = stage_clear_head.getImageWidth() / 2;
		stage_clear_head_height = stage_clear_head.getImageHeight();

		scene_index = scene_select;
		this.changeGameStatus(this.STATUS_RUNNING);
	}
	
	@Override
	public void changeGameStatus(int new_status) {
		game_status = new_status;
		// Restarting game_time here makes every overlay timer count from the moment its status
		// began.
		game_time = 0;
		first_blood = true;
		if (new_status == this.STATUS_RUNNING) {
		    touch_to_continue_button.setTouchable(false);
		    world_render.pause_button.setTouchable(true);
		    world_render.pause_button.setMusicMute(false);
		    submit_score_button.setTouchable(false);
		    cancel_score_button.setTouchable(false);
		    DoodleHelper.getInstance().hideGoogleAds();
		} else if (new_status == this.STATUS_PAUSED) {
			touch_to_continue_button.setTouchable(true);
			world_render.pause_button.setTouchable(false);
			world_render.pause_button.setMusicMute(true);
            DoodleHelper.getInstance().showGoogleAds();
		} else if (new_status == this.STATUS_GAMEOVER) {
			// The score is saved on both game over and each stage clear; saveGameScore skips a
			// score of 0.
			saveGameScore();
			world_render.pause_button.setTouchable(false);
			game_over_count = 0;
			game_over_scale = 1;
			game_over_scale_accel = 0.1f;
			game_over_alpha = 0;
		} else if (new_status == this.STATUS_STAGECLEAR) {
			saveGameScore();
			world_render.pause_button.setTouchable(false);
			game_over_count = 0;
			game_over_scale = 1.2f;
			game_over_alpha = 0;
            DoodleHelper.getInstance().showGoogleAds();
            first_blood = true;
		}
	}
	
	/**
	 * Maps levelDifficulty 1 to slow, 2 to medium and any other value to hard, then inserts one
	 * score row.
	 */
	public void saveGameScore() {
		if (world.gameScore > 0) {
			final ContentValues values = new ContentValues();
	        values.put(ScoreColumns.START_LEVEL, world.levelStart);
	        values.put(ScoreColumns.FINISH_LEVEL, world.levelNow);
	        if (world.levelDifficulty == 1)
	            values.put(ScoreColumns.SPEED, "slow");
	        else if (world.levelDifficulty == 2)
	            values.put(ScoreColumns.SPEED, "medium");
	        else values.put(ScoreColumns.SPEED, "hard");
	        values.put(ScoreColumns.SCORE, world.gameScore);
	        final Runnable r = new Runnable() {
			    public void run() {
			        Doodle.activity.getContentResolver().insert(BreakBlockContentProvider.CONTENT_SCORERANK_URI, values);
			    }
	        };
	        // The insert is posted to the UI thread, so the content resolver call runs there
	        // rather than inside the game loop.
	        Doodle.activity.runOnUiThread(r);
		}
	}

	@Override
	public void update(long timeSpan) {
		game_time += timeSpan;
		// Once past 100,000,000 ms it drops by 90,000,000, keeping it far above the 1500 and 2000
		// ms thresholds so overlays stay in their late phase.
		if (game_time > 100000000) game_time -= 90000000;
		
		switch(game_status) {
		case STATUS_RUNNING:
			world.update(timeSpan);
			break;
		case STATUS_GAMEOVER:
		case STATUS_STAGECLEAR:
		case STATUS_PAUSED:
            if (first_blood) break;
			if (!leave_scene && leaving_alpha == 0) {
			    DoodleHelper.getInstance().showGoogleAds();
			    first_blood = true;
			}
			break;
		}
		
		// Waits until render has clamped the fade to exactly 1, so the screen is fully black
		// before the scene is left.
		if (leave_scene && leaving_alpha == 1) {
			leaveSceneListener.leaveScene(button_id, -1);
		}
	}
	
	public void renderPaused(SpriteBatch sprite_batch) {
		sprite_batch.begin();	
		touch_to_start_color += touch_to_start_accel;
		// The top is clamped to 1, but the bottom can dip just under 0.3 before turning; starting
		// from 0, it reaches 1 after about 25 frames.
		if (touch_to_start_accel > 0 && touch_to_start_color > 1) {
			touch_to_start_color = 1.0f;
			touch_to_start_accel = -0.04f;
		} else
		if (touch_to_start_accel < 0 && touch_to_start_color < 0.3f) {
			touch_to_start_accel = 0.04f;
		}
		sprite_batch.setColor(touch_to_start_color, touch_to_start_color, touch_to_start_color, 1.0f);
		touch_to_continue_text.render(sprite_batch, 0, 500);
		sprite_batch.end();	
		// Resetting to white after end keeps later draws from being tinted by the pulse.
		sprite_batch.setColor(1, 1, 1, 1);
	}
	
	float game_over_alpha;
	
	public void renderGameOver(SpriteBatch sprite_batch) {
		sprite_batch.begin();
		if (game_status == STATUS_GAMEOVER) {
			if (game_time < 2000) {
				// Scale grows by 0.1 until past 1.2, then falls by 0.07 until under 0.7, then
				// rises by 0.07; after the third peak it falls until it reaches 1 or below, then
				// stays.
				if (game_over_count < 3 || game_over_scale > 1) {
	    		    game_over_scale += game_over_scale_accel;
	    		    if (game_over_scale > 1.2f && game_over_scale_accel > 0) {
	    			    game_over_scale_accel = -0.07f;
	    			    game_over_count++;
	    		    }
	   		        if (game_over_scale < 0.7f && game_over_scale_accel < 0) {
			            game_over_scale_accel = 0.07f;
	    		    }
	    	    }
	    	    // Subtracting half the width and height times the scale keeps the image centred on
	    	    // (240, 400) while it scales.
	    	    sprite_batch.draw(game_over, 240 - game_over_half_width * game_over_scale,
	    			    400 - game_over_image_height * game_over_scale,
	    			    0, 0, game_over_scale, game_over_scale);
			} else {
				// The isTouchable check limits enabling the buttons and showing ads to the first
				// frame after 2000 ms.
				if (!this.submit_score_button.isTouchable()) {
					this.submit_score_button.setTouchable(true);
					this.cancel_score_button.setTouchable(true);
		            DoodleHelper.getInstance().showGoogleAds();
				}
				sprite_batch.draw(submit_score, 13, 240, 0, 0, 453, 293);				
				this.submit_score_button.render(sprite_batch);
				this.cancel_score_button.render(sprite_batch);
			}
		} else {
			sprite_batch.draw(stage_clear, 240 - game_over_half_width * 1.1f, 300, 0, 0, 1.1f, 1.1f);
	    	sprite_batch.draw(stage_clear_head, 
	    			240 - stage_clear_head_width * 1.3f,
	    		    360 - stage_clear_head_height * 1.3f,
	    		    0, 0, 1.3f, 1.3f);
	    	// After 1500 ms the full-screen continue button accepts touches and the prompt starts
	    	// pulsing.
	    	if (game_time > 1500) {
	    		if (!touch_to_continue_button.isTouchable())
	    		    touch_to_continue_button.setTouchable(true);
	    		touch_to_start_color += touch_to_start_accel;
	    		if (touch_to_start_accel > 0 && touch_to_start_color > 1) {
	    			touch_to_start_color = 1.0f;
	    			touch_to_start_accel = -0.04f;
	    		} else if (touch_to_start_accel < 0 && touch_to_start_color < 0.3f) {
	   			    touch_to_start_accel = 0.04f;
	    		}
	    		sprite_batch.setColor(touch_to_start_color, touch_to_start_color, touch_to_start_color, 1.0f);
	    		touch_to_continue_text.render(sprite_batch, 0, 500);
	    	}
	    }
		sprite_batch.end();	
		sprite_batch.setColor(1, 1, 1, 1);
	}
	
	@Override
	public void render(SpriteBatch sprite_batch) {
		// The order sets the layering: world first, then the overlay, the leaves, and the black
		// fade over everything.
		world_render.render(sprite_batch);
		switch (game_status) {
		case STATUS_GAMEOVER:
		case STATUS_STAGECLEAR:
			renderGameOver(sprite_batch);
			break;
		case STATUS_PAUSED:
			renderPaused(sprite_batch);
			break;
		}
		
		sprite_batch.enableBlending();
		sprite_batch.begin();
		sprite_batch.draw(Textures.getInstance().front_leaves, 0, 0);
		sprite_batch.end();
	    Doodle.graphics.gl.glEnable(GL10.GL_BLEND);
	    Doodle.graphics.gl.glBlendFunc (GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		if (leave_scene) {
	    	// Steps of 0.2 take the fade from 0 to 1 in 5 frames; the clamp makes the exact test
	    	// in update succeed.
	    	leaving_alpha += 0.2f;
	    	if (leaving_alpha > 1) leaving_alpha = 1;
	    	leaveSceneListener.getShapeRenderer().begin(ShapeRenderer.ShapeType.FilledRectangle);
	    	leaveSceneListener.getShapeRenderer().setColor(0, 0, 0, leaving_alpha);
	    	leaveSceneListener.getShapeRenderer().filledRect(0, 0, 480, 800);
	    	leaveSceneListener.getShapeRenderer().end();
	    } else 
	    if (leaving_alpha > 0) {
	    	leaving_alpha -= 0.2f;
	    	if (leaving_alpha < 0) leaving_alpha = 0;
	    	leaveSceneListener.getShapeRenderer().begin(ShapeRenderer.ShapeType.FilledRectangle);
	    	leaveSceneListener.getShapeRenderer().setColor(0, 0, 0, leaving_alpha);
	    	leaveSceneListener.getShapeRenderer().filledRect(0, 0, 480, 800);
	    	leaveSceneListener.getShapeRenderer().end();
	    } 
	    Doodle.graphics.gl.glDisable(GL10.GL_BLEND);

	}

	@Override
	public boolean onKeyEvent(KeyEvent key) {
		// Back pauses a running game and otherwise starts the leave fade; returning true consumes
		// every key event.
		if (key.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	    	AudioController.getInstance().playSound(SoundConstants.BUTTON_PRESSED, false);
			if (game_status == STATUS_RUNNING) 
            {
				changeGameStatus(this.STATUS_PAUSED);
			} else {
				leave_scene = true;
				leaving_alpha = 0;
				button_id = this.BUTTON_SETTING;
	            DoodleHelper.getInstance().hideGoogleAds();
			}
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(float x, float y, int action) {
		// Touches always go to the world whatever the status; the buttons receive them through
		// their registered handlers.
		world.onTouchEvent(x, y, action);
		
		return true;
	}

	@Override
	public void pause() {
		// Only a running game changes status; end states keep theirs, and clearing first_blood
		// lets ads return after the resume fade.
		if (game_status == STATUS_RUNNING) {
			changeGameStatus(this.STATUS_PAUSED);
        }
        else if (game_status == STATUS_GAMEOVER) {
        	;
		} else if (game_status == STATUS_STAGECLEAR) {
			;
		}
        DoodleHelper.getInstance().hideGoogleAds();
        first_blood = false;
	}

	@Override
	public void resume() {
		leave_scene = false;
		// Starting fully black with leave_scene cleared cancels any pending leave and fades the
		// scene in.
		leaving_alpha = 1;
		first_blood = false;
	}

	@Override
	public void dispose() {

	}

	@Override
	public void onButtonClick(int unique_id) {
		// Clicks are ignored during the leave fade so the exit cannot be interrupted.
		if (leave_scene) return;
		switch (unique_id) {
		case BUTTON_PAUSED:
	    	AudioController.getInstance().playSound(SoundConstants.BUTTON_PRESSED, false);
			if (game_status == this.STATUS_RUNNING) 
            {
				changeGameStatus(this.STATUS_PAUSED);
			} else if (game_status == this.STATUS_PAUSED) {
			    changeGameStatus(this.STATUS_RUNNING);
			}
			break;			
		case BUTTON_CANCEL:
	    	AudioController.getInstance().playSound(SoundConstants.BUTTON_PRESSED, false);
			leave_scene = true;
			leaving_alpha = 0;
			button_id = this.BUTTON_SETTING;
	        DoodleHelper.getInstance().hideGoogleAds();
			break;
		case BUTTON_SUBMIT_SCORE:
	    	AudioController.getInstance().playSound(SoundConstants.BUTTON_PRESSED, false);
	        // Submitting leaves the game-over panel in place; only cancel or back leave the scene.
	        DoodleHelper.getInstance().submitScoreAndOpenLeaderBoards(world.gameScore);
			break;
		case BUTTON_TOUCH_TO_CONTINUE:
			if (game_status == STATUS_STAGECLEAR) {
				// After a stage clear, the world is rebuilt without resetLifeAndScore, unlike
				// init(), so life and score carry over; from pause, play simply resumes.
				world.init();
			}
			changeGameStatus(STATUS_RUNNING);
			break;
		default:
			break;
		}
	}

}
