/*
 * Main menu scene that builds five buttons from texture atlas regions, each tagged with a BUTTON_
 * id, and handles their clicks: Play starts a fade-out, two buttons open the manual or score page,
 * one launches another activity and one requests a rating. leaving_alpha drives a full-screen
 * black overlay that render steps by 0.2 per frame. The overlay fades in after resume and fades
 * out after Play. update watches it reach exactly 0 to show the feature game once, or exactly 1 to
 * ask leaveSceneListener to switch scenes. manual_show and score_show record the open page so the
 * back key and pause can close it.
 */
package com.calsatia.breakblock.scene;

import android.content.Intent;
import android.view.KeyEvent;

import com.calsatia.breakblock.DoodleHelper;
import com.calsatia.breakblock.sound.AudioController;
import com.calsatia.breakblock.sound.SoundConstants;
import com.doodlemobile.gamecenter.MoreGamesActivity;
import com.alvovel.mobile.Doodle;
import com.alvovel.mobile.game2d.ButtonSprite;
import com.alvovel.mobile.game2d.Scene;
import com.alvovel.mobile.graphics.Texture;
import com.alvovel.mobile.graphics.TextureManager;
import com.alvovel.mobile.graphics.TextureRegion;
import com.alvovel.mobile.graphics.game2d.SpriteBatch;
import com.alvovel.mobile.graphics.glutils.ShapeRenderer;

import javax.microedition.khronos.opengles.GL10;

public class MenuScene extends Scene implements ButtonSprite.OnClickListener{
	public static final int BUTTON_PLAY = 0;
	public static final int BUTTON_MANUAL = 1;
	public static final int BUTTON_LOCAL_SCORE = 2;
	public static final int BUTTON_LEADER_BOARD = 3;
	public static final int BUTTON_RATING = 4;
	
	private boolean manual_show = false;
	private boolean score_show = false;
	
	/**
	 * Id of the last clicked button, handed to leaveSceneListener when the fade-out completes.
	 */
	int button_id;
	public float leaving_alpha = 1.0f;
	boolean leave_scene = false;
	/**
	 * Set once the feature game has been shown; cleared on pause, on resume and when a page opens,
	 * so update shows it again afterwards.
	 */
	boolean first_blood = false;
	
	Texture title_background;
	ButtonSprite button_play;
	ButtonSprite button_manual;
	ButtonSprite button_leader_board;
	ButtonSprite button_local_score;
	ButtonSprite button_rating;
	
	
	public MenuScene() {
		title_background = TextureManager.getInstance().createTextureFromAsset("main_title.png");
		
		Texture play_button_texture = TextureManager.getInstance().createTextureFromAsset("mainmenu_button_b.png");
		
		// Each button takes two regions of one atlas, one per visual state; the play and manual
		// regions sit 63 rows apart on the same sheet.
		TextureRegion play_region1 = new TextureRegion(play_button_texture, 0, 126, 248, 63);
		TextureRegion play_region2 = new TextureRegion(play_button_texture, 0, 189, 248, 63);
		button_play = new ButtonSprite(116, 330, 248, 63);
		button_play.setTextureRegion(play_region1, play_region2);
		button_play.setOnClickListener(this);
		button_play.unique_id = BUTTON_PLAY;
		registerTouchHandler(0,button_play);
		
		
		TextureRegion manual_region1 = new TextureRegion(play_button_texture, 0, 0, 248, 63);
		TextureRegion manual_region2 = new TextureRegion(play_button_texture, 0, 63, 248, 63);
		button_manual = new ButtonSprite(116, 415, 248, 63);
		button_manual.setTextureRegion(manual_region1, manual_region2);
		button_manual.setOnClickListener(this);
		button_manual.unique_id = BUTTON_MANUAL;
		registerTouchHandler(0,button_manual);
		
		
		play_button_texture = TextureManager.getInstance().createTextureFromAsset("mainmenu_button_a.png");
		
		TextureRegion leader_board_region1 = new TextureRegion(play_button_texture, 1, 192, 252, 63);
		TextureRegion leader_board_region2 = new TextureRegion(play_button_texture, 1, 128, 252, 63);
		button_leader_board = new ButtonSprite(114, 500, 252, 63);
		button_leader_board.setTextureRegion(leader_board_region1, leader_board_region2);
		button_leader_board.setOnClickListener(this);
		button_leader_board.unique_id = BUTTON_LEADER_BOARD;
		registerTouchHandler(0,button_leader_board);	
		
		TextureRegion score_region1 = new TextureRegion(play_button_texture, 1, 64, 252, 63);
		TextureRegion score_region2 = new TextureRegion(play_button_texture, 1, 0, 252, 63);
		button_local_score = new ButtonSprite(114, 585, 252, 63);
		button_local_score.setTextureRegion(score_region1, score_region2);
		button_local_score.setOnClickListener(this);
		button_local_score.unique_id = BUTTON_LOCAL_SCORE;
		registerTouchHandler(0,button_local_score);	
		
		
		play_button_texture = TextureManager.getInstance().createTextureFromAsset("rate.png");
		TextureRegion rating_region1 = new TextureRegion(play_button_texture, 0, 0, 78, 80);
		TextureRegion rating_region2 = new TextureRegion(play_button_texture, 78, 0, 78, 80);
		button_rating = new ButtonSprite(360, 40, 78, 78);
		button_rating.setTextureRegion(rating_region1, rating_region2);
		button_rating.setOnClickListener(this);
		button_rating.unique_id = BUTTON_RATING;
		registerTouchHandler(0, button_rating);	
		
	}
	
	@Override
	public void update(long timeSpan) {		
		// The clamps in render make leaving_alpha land on exactly 1.0 or 0.0, so these exact
		// comparisons can match. The listener is called on each update while the fade-out stays
		// complete.
		if (leave_scene && leaving_alpha == 1.0f) {
			leaveSceneListener.leaveScene(button_id, -1);
		}
		
		if (first_blood == false && leave_scene == false && leaving_alpha == 0.0f && !manual_show && !score_show) {
			DoodleHelper.getInstance().showFeatureGame();
			first_blood = true;
		}
	}
	
	@Override
	public void onButtonClick(int unique_id) {
		{
			// Clicks during the fade-out are ignored, so button_id can't change before leaveScene
			// is called.
			if (leave_scene) return;
			AudioController.getInstance().playSound(SoundConstants.BUTTON_PRESSED, false);
			
			button_id = unique_id;
			switch(unique_id) {
			case BUTTON_PLAY:
				leave_scene = true;
				// From 0 the overlay climbs 0.2 per rendered frame, so the scene switch comes
				// about five frames later.
				leaving_alpha = 0;
				
				DoodleHelper.getInstance().hideFeatureGame();
				
				break;
			case BUTTON_MANUAL:
				if (!manual_show) {
					DoodleHelper.getInstance().hideFeatureGame();
					DoodleHelper.getInstance().showManualPage();
					
					first_blood = false;
					manual_show = true;
				}
				break;	
				
			case BUTTON_LOCAL_SCORE:
				if (!score_show) {
					DoodleHelper.getInstance().hideFeatureGame();
					DoodleHelper.getInstance().showScorePage();
					
					first_blood = false;
					score_show = true;
				}
				break;
			case BUTTON_LEADER_BOARD:
				// Any exception from starting the activity is ignored and the menu stays as it
				// was.
				try {
				    Intent moreGames = new Intent(Doodle.activity, MoreGamesActivity.class);
					Doodle.activity.startActivity(moreGames);
				} catch(Exception e) { }
				break;
			case BUTTON_RATING:
				DoodleHelper.getInstance().ratingMyGame();
				break;
			}
		}
		
	}
	
	@Override
	public boolean onKeyEvent(KeyEvent key) {	
		// Returns true only when back closed a page; otherwise the key is left unhandled.
		if (key.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (manual_show) {
				AudioController.getInstance().playSound(SoundConstants.BUTTON_PRESSED, false);
				DoodleHelper.getInstance().hideManualPage();
				manual_show = false;
				return true;
			}
			else if (score_show) {
				AudioController.getInstance().playSound(SoundConstants.BUTTON_PRESSED, false);
				DoodleHelper.getInstance().hideScorePage();
				score_show = false;
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void render(SpriteBatch sprite_batch) {
		// The full-screen background is drawn without blending; blending is then turned back on
		// for the title, the buttons and the leaf layer drawn over them.
		sprite_batch.disableBlending();
		sprite_batch.begin();
		sprite_batch.draw(Textures.getInstance().background, 0, 0);
		sprite_batch.end();
		sprite_batch.enableBlending();
		sprite_batch.begin();
		sprite_batch.draw(title_background, 67, 100);
		button_play.render(sprite_batch);
		button_manual.render(sprite_batch);
		button_local_score.render(sprite_batch);	
		button_leader_board.render(sprite_batch);
		button_rating.render(sprite_batch);
		sprite_batch.draw(Textures.getInstance().front_leaves, 0, 0);
		sprite_batch.end();
		
		// GL blending is enabled only around the overlay, so its alpha darkens the menu, and it is
		// disabled again after.
		Doodle.graphics.gl.glEnable(GL10.GL_BLEND);
        Doodle.graphics.gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// While leaving, alpha rises 0.2 per frame, clamped at 1.0; otherwise it falls 0.2 per
		// frame to 0, so a resume at 1.0 fades in over about five frames.
		if (leave_scene) {
			leaving_alpha += 0.2f;
			if (leaving_alpha > 1.0f)
				leaving_alpha = 1.0f;
			
			leaveSceneListener.getShapeRenderer().begin(ShapeRenderer.ShapeType.FilledRectangle);
			leaveSceneListener.getShapeRenderer().setColor(0, 0, 0, leaving_alpha);
			leaveSceneListener.getShapeRenderer().filledRect(0, 0, 480, 800);
			leaveSceneListener.getShapeRenderer().end();
		}
		else if (leaving_alpha > 0) {
			leaving_alpha -= 0.2f;
			if (leaving_alpha < 0.0f)
				leaving_alpha = 0.0f;
			
			leaveSceneListener.getShapeRenderer().begin(ShapeRenderer.ShapeType.FilledRectangle);
			leaveSceneListener.getShapeRenderer().setColor(0, 0, 0, leaving_alpha);
			leaveSceneListener.getShapeRenderer().filledRect(0, 0, 480, 800);
			leaveSceneListener.getShapeRenderer().end();
		}
		Doodle.graphics.gl.glDisable(GL10.GL_BLEND);
	}
	
	@Override
	public void pause() {
		// Open pages and the feature game are hidden while paused; clearing first_blood lets the
		// feature game return after the next fade-in.
		if (manual_show) {
			DoodleHelper.getInstance().hideManualPage();
			manual_show = false;
		}
		if (score_show) {
			DoodleHelper.getInstance().hideScorePage();
			score_show = false;
		}
		DoodleHelper.getInstance().hideFeatureGame();
		first_blood = false;
	}
	
	@Override
	public void resume() {
		// Re-entry starts fully black with no pending leave, so the menu fades in again.
		leave_scene = false;
		leaving_alpha = 1.0f;
		first_blood = false;
	}
	
	@Override
	public void dispose() {
		
	}
	
}
