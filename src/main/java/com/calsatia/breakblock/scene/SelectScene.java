/*
 * Runs a level-select screen with two layers: a scrolling list of campaign levels, and overlay
 * buttons for difficulty, audio mute and switching between two visual themes. The constructor
 * picks theme textures from GamePreference.getSelectScene(). It fills the ListView with a top
 * banner, one button per level and a bottom banner, then registers the overlay buttons on layer 1.
 * A level tap, the theme arrows or the back key set leave_scene and button_id. render then fades a
 * black full-screen rectangle in, and once it is opaque update hands button_id to
 * leaveSceneListener. A theme switch also makes render rebuild the scene through init. resume
 * re-syncs unlocks, mute icon, fade and difficulty highlight.
 */
package com.calsatia.breakblock.scene;

import android.opengl.GLES20;
import android.view.KeyEvent;

import com.calsatia.breakblock.GamePreference;
import com.calsatia.breakblock.sound.AudioController;
import com.calsatia.breakblock.sound.SoundConstants;
import com.alvovel.mobile.Doodle;
import com.alvovel.mobile.HWResourceManager;
import com.alvovel.mobile.game2d.ButtonSprite;
import com.alvovel.mobile.game2d.MusicButton;
import com.alvovel.mobile.game2d.Scene;
import com.alvovel.mobile.graphics.Texture;
import com.alvovel.mobile.graphics.TextureManager;
import com.alvovel.mobile.graphics.TextureRegion;
import com.alvovel.mobile.graphics.font.IFont;
import com.alvovel.mobile.graphics.font.IFontFactory;
import com.alvovel.mobile.graphics.font.IText;
import com.alvovel.mobile.graphics.game2d.SpriteBatch;
import com.alvovel.mobile.graphics.glutils.ShapeRenderer;

public class SelectScene extends Scene implements ButtonSprite.OnClickListener, ListView.OnItemClickListener {
	/**
	 * Ids 0-4 are the unique_id values routed to onButtonClick; the public ids 5-8 are what
	 * button_id can hold when the scene is left.
	 */
	private static final int BUTTON_LEVEL_EASY = 0;
	private static final int BUTTON_LEVEL_MEDIUM = 1;
	private static final int BUTTON_LEVEL_HARD = 2;
	private static final int BUTTON_SHOW_LEVEL_SHOOSE = 3;
	private static final int BUTTON_MUSIC = 4;
	public static final int BUTTON_NEXT_SCENE = 5;
	public static final int BUTTON_PRE_SCENE = 6;
	public static final int BUTTON_GAME = 7;
	public static final int BUTTON_MENU = 8;
	
	/**
	 * Index 0-2 of the highlighted difficulty; GamePreference stores it one higher (1-3), so
	 * resume subtracts one.
	 */
	private int diffulty_select = 0;
	/**
	 * Theme index: 0 selects the first asset set, and any other value selects the second.
	 */
	private int scene_select = 0;
	
	/**
	 * Controls both drawing of the difficulty panel and whether the three difficulty buttons have
	 * any effect; BUTTON_SHOW_LEVEL_SHOOSE toggles it.
	 */
	private boolean show_diffect_select = true;
	public int button_id;
	/**
	 * Opacity of the black fade overlay, kept in 0..1. It starts at 1 so a new scene fades in from
	 * black.
	 */
	public float leaving_alpha = 1;
	/**
	 * Once true, onButtonClick and onKeyEvent ignore input until resume clears it.
	 */
	boolean leave_scene = false;
	
	Texture select_background;
	Texture select_head;
	Texture select_eye;
	
	/**
	 * Position 0 is the top banner and positions 1..max_level are the levels, so a level's number
	 * equals its list position; the bottom banner comes last.
	 */
	ListView level_select;
	
	IFont font;
	
	/**
	 * Each difficulty has a plain region and a "_b" region; render draws the "_b" one for the
	 * selected difficulty.
	 */
	TextureRegion level_background;
	TextureRegion level_easy;
	TextureRegion level_easy_b;
	TextureRegion level_medium;
	TextureRegion level_medium_b;
	TextureRegion level_hard;
	TextureRegion level_hard_b;
	
	MusicButton music_button;
	ButtonSprite next_button;
	ButtonSprite pre_button;
	
	
	public SelectScene() {
		// Two layers: index 0 receives the list below, and index 1 receives every registered
		// overlay button.
		super(2);
		scene_select = GamePreference.getSelectScene();
		if (scene_select == 0) {
			select_background = TextureManager.getInstance().createTextureFromAsset("background_setting_meya.jpg");
			select_head = TextureManager.getInstance().createTextureFromAsset("setting_head_a.png");
			select_eye = TextureManager.getInstance().createTextureFromAsset("face_eye.png");
		}else {
			select_background = TextureManager.getInstance().createTextureFromAsset("background_setting_china.jpg");
			select_head = TextureManager.getInstance().createTextureFromAsset("setting_head_b.png");
			select_eye = TextureManager.getInstance().createTextureFromAsset("face_dragon.png");
		}
		
		
		level_select = new ListView(this,100);
		level_select.setBound(40, 20, 400, 580);
		level_select.setOnItemClickListener(this);
		
		
		Texture texture_level;
		if (scene_select == 0) {
			texture_level = TextureManager.getInstance().createTextureFromAsset(
					"menu_meya.png");
		} else {
			texture_level = TextureManager.getInstance().createTextureFromAsset(
					"menu_china.png");
		}
		

		TextureRegion up_menu = new TextureRegion(texture_level, 0, 0, 227, 116);
		ButtonSprite up_button_sprite = new ButtonSprite(86, 0, 227, 116);
		up_button_sprite.setTextureRegion(up_menu, null);
		up_button_sprite.setTouchable(false);
		// The banner has null text and is not touchable, so it only takes up position 0 and pushes
		// level 1 to position 1.
		level_select.pushItem(new ItemObject(null,up_button_sprite));
		
		
		font = IFontFactory.getInstance().loadResource(20, false, false, "fonts/comicbd.ttf");
		
		if (scene_select == 0) {
			texture_level = TextureManager.getInstance().createTextureFromAsset(
					"select_a.png");
		} else {
			texture_level = TextureManager.getInstance().createTextureFromAsset(
					"select_b.png");
		}
		

		TextureRegion level_a = new TextureRegion(texture_level, 0, 0, 236,
				64);
		TextureRegion level_b = new TextureRegion(texture_level, 0, 64, 236,
				64);
		TextureRegion level_c = new TextureRegion(texture_level, 0, 128, 236,
				64);
		TextureRegion level_d = new TextureRegion(texture_level, 0, 192, 236,
				64);

		
		// Levels above current_level are still listed but made untouchable. For example, max 10
		// and current 3 leaves levels 4-10 locked.
		int max_level = GamePreference.getMaxLevel();
		int current_level = GamePreference.getCampaignLevel();
		
		for (int i=1;i<=max_level;i++) {
			IText level_text = new IText("Level " + i, font);
			level_text.setWidth(236);
			level_text.setAlignment(IText.Alignment.CENTER);
			ButtonSprite button_sprite = new ButtonSprite(82,10, 236, 67);
			
			// Both branches pick the same regions by parity (even levels use level_c/level_a, odd
			// levels level_d/level_b); locked and unlocked levels differ only in touchability and
			// touch colour.
			if (i <= current_level) {
				if (i%2 == 0) {
					button_sprite.setTextureRegion(level_c, null,level_a);
				} else {
					button_sprite.setTextureRegion(level_d, null,level_b);
				}
				button_sprite.setTouchColor(0.5f, 0.5f, 0.5f, 1.0f);
			} else {
				if (i%2 == 0) {
					button_sprite.setTextureRegion(level_c, null,level_a);
				} else {
					button_sprite.setTextureRegion(level_d, null,level_b);
				}
				button_sprite.setTouchable(false);
			}
			level_select.pushItem(new ItemObject(level_text,button_sprite));
		}
		

		if (scene_select == 0) {
			texture_level = TextureManager.getInstance().createTextureFromAsset(
					"menu_meya.png");
		} else {
			texture_level = TextureManager.getInstance().createTextureFromAsset(
					"menu_china.png");
		}
		

		up_menu = new TextureRegion(texture_level, 0, 0, 227, 116);
		ButtonSprite bottom_button_sprite = new ButtonSprite(86, 0, 227, 116);
		bottom_button_sprite.setTextureRegion(up_menu, null);
		bottom_button_sprite.setTouchable(false);
		level_select.pushItem(new ItemObject(null,bottom_button_sprite));
		
		
		// The list becomes layer 0 only after all items are pushed.
		_layers[0] = level_select;
		
		
		texture_level = TextureManager.getInstance().createTextureFromAsset("level_background.png");
		
		level_background = new TextureRegion (texture_level, 0, 0, 181, 226);

		level_easy = new TextureRegion (texture_level, 184, 74, 62, 32);
		level_easy_b = new TextureRegion (texture_level, 184, 106, 62, 32);
		
		level_medium = new TextureRegion (texture_level, 0, 226, 103, 30);
		level_medium_b = new TextureRegion (texture_level, 106, 226, 103, 30);

		level_hard = new TextureRegion (texture_level, 184, 0, 63, 37);
		level_hard_b = new TextureRegion (texture_level, 184, 37, 63, 37);
		
		
		ButtonSprite level_shoose = new ButtonSprite(0,565,480,235);
		level_shoose.unique_id = BUTTON_SHOW_LEVEL_SHOOSE;
		level_shoose.setOnClickListener(this);
		registerTouchHandler(1, level_shoose);

		// The three difficulty hit areas stack vertically: easy covers y 430-510, medium 510-565
		// and hard 565-645, lining up with where render draws their images.
		ButtonSprite easy_level = new ButtonSprite(0,430,160,80);
		easy_level.unique_id = BUTTON_LEVEL_EASY;
		easy_level.setOnClickListener(this);
		registerTouchHandler(1, easy_level);
		
		ButtonSprite medium_level = new ButtonSprite(0,510,160,55);
		medium_level.unique_id = BUTTON_LEVEL_MEDIUM;
		medium_level.setOnClickListener(this);
		registerTouchHandler(1, medium_level);		
		
		ButtonSprite hard_level = new ButtonSprite(0,565, 160,80);
		hard_level.unique_id = BUTTON_LEVEL_HARD;
		hard_level.setOnClickListener(this);
		registerTouchHandler(1, hard_level);		
	
		texture_level = TextureManager.getInstance().createTextureFromAsset("sound.png");
		
		TextureRegion normal_back = new TextureRegion(texture_level,0,0,64,57);
		TextureRegion press_back = new TextureRegion(texture_level,64,0,64,57);
		
		music_button = new MusicButton(370, 14, 100, 70);
		music_button.setTextureRegion(normal_back, null, press_back);
		music_button.setOnClickListener(this);
		music_button.unique_id = BUTTON_MUSIC;
		registerTouchHandler(1, music_button);

		
		texture_level = TextureManager.getInstance().createTextureFromAsset("button_next.png");
		
		TextureRegion next_back = new TextureRegion(texture_level,0,0,50,50);
		
		next_button = new ButtonSprite(370, 120, 60, 60);
		
		next_button.setTextureRegion(next_back, null);
		next_button.setOnClickListener(this);
		next_button.setTouchColor(0.5f, 0.5f, 0.5f, 1.0f);
		next_button.unique_id = BUTTON_NEXT_SCENE;
		registerTouchHandler(1, next_button);
		
		// mirrored region of the next arrow
		TextureRegion pre_back = new TextureRegion(texture_level,50,0,-50,50);
		
		pre_button = new ButtonSprite(60, 120, 60, 60);
		
		pre_button.setTextureRegion(pre_back, null);
		pre_button.setOnClickListener(this);
		pre_button.setTouchColor(0.5f, 0.5f, 0.5f, 1.0f);
		// Both arrows carry BUTTON_NEXT_SCENE. With two themes, (scene_select + 1) % 2 reaches the
		// other theme from either direction.
		pre_button.unique_id = BUTTON_NEXT_SCENE;
		registerTouchHandler(1, pre_button);
	}
	
	
	/**
	 * Leaving is reported only once render has clamped leaving_alpha to exactly 1.0f, so the exact
	 * float comparison holds.
	 */
	@Override
	public void update(long time) {
		super.update(time);
		if (leave_scene) {
			if (leaving_alpha == 1.0f) {
				this.leaveSceneListener.leaveScene(button_id,-1);
			}
		}
	}

	
	
	@Override
	public void render(SpriteBatch sprite_batch) {
		
		// The full-screen background is drawn with blending off, before the list and the overlay
		// batch are drawn over it.
		sprite_batch.disableBlending();
		sprite_batch.begin();
		sprite_batch.draw(select_background, 0, 0);
		sprite_batch.end();
		sprite_batch.enableBlending();
	
		level_select.render(sprite_batch);
		
		sprite_batch.begin();
		
		sprite_batch.draw(select_head,30,558);
		
		
		if (show_diffect_select) {
			
			sprite_batch.draw(level_background,10,430);
			if (scene_select == 0) {
				// The eye image is centred on x 240, half of the 480-wide screen that the fade
				// rectangle covers; its height depends on the theme.
				sprite_batch.draw(select_eye, 240 - select_eye.getImageWidth()/2,610);
			} else {
				sprite_batch.draw(select_eye, 240 - select_eye.getImageWidth()/2,638);
			}
			
			

			// Any value other than 0 or 1 highlights hard.
			if (diffulty_select == 0) {
				sprite_batch.draw(level_easy_b,53,478);
				sprite_batch.draw(level_medium,40,520);
				sprite_batch.draw(level_hard,53,565);
			} else  if (diffulty_select == 1) {
				sprite_batch.draw(level_easy,53,478);
				sprite_batch.draw(level_medium_b,40,520);
				sprite_batch.draw(level_hard,53,565);
			} else  {
				sprite_batch.draw(level_easy,53,478);
				sprite_batch.draw(level_medium,40,520);
				sprite_batch.draw(level_hard_b,53,565);
			}			
		}
			
		music_button.render(sprite_batch);
		
		next_button.render(sprite_batch);
		
		pre_button.render(sprite_batch);
		
		// The shared foreground leaves are drawn last in the batch, so they sit on top of every
		// button.
		sprite_batch.draw(Textures.getInstance().front_leaves,0,0);

		
		sprite_batch.end();
		
		// Standard alpha blending lets the black rectangle's alpha darken what is already drawn.
		Doodle.graphics.gl.glEnable(GLES20.GL_BLEND);
		Doodle.graphics.gl.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		if (leave_scene) {
			// The overlay gains 0.3 per frame: 0 → 0.3 → 0.6 → 0.9 → 1.2, which is clamped to 1.0.
			// A fade-out therefore takes four frames and ends on the exact value that the equality
			// checks test.
			leaving_alpha += 0.3f;
			if (leaving_alpha>1) {
				leaving_alpha = 1.0f;
			}

			leaveSceneListener.getShapeRenderer().begin(ShapeRenderer.ShapeType.FilledRectangle);
			leaveSceneListener.getShapeRenderer().setColor(0, 0, 0, leaving_alpha);
			leaveSceneListener.getShapeRenderer().filledRect(0, 0, 480, 800);
			
			leaveSceneListener.getShapeRenderer().end();
			
			// On a theme switch, onButtonClick has already saved the new theme. Old textures are
			// released, the shared Textures follows the new index, and init reloads since the
			// saved index now differs from scene_select. leave_scene stays true until resume.
			if (leaving_alpha == 1.0f) {
				if (button_id == BUTTON_NEXT_SCENE) {
					select_background.onDeactive();
					select_head.onDeactive();
					select_eye.onDeactive();
					Textures.getInstance().setScene(GamePreference.getSelectScene());
					this.init();
					
					HWResourceManager.startLoading();
				}
			}
			
		} else {
			// Without a pending leave, a visible overlay fades out by 0.3 per frame. From the
			// initial 1.0 it takes four frames to reach 0.
			if (leaving_alpha >0) {
				leaving_alpha -= 0.3f;
				if (leaving_alpha < 0) {
					leaving_alpha = 0;
				}
					
				leaveSceneListener.getShapeRenderer().begin(ShapeRenderer.ShapeType.FilledRectangle);
				leaveSceneListener.getShapeRenderer().setColor(0, 0, 0, leaving_alpha);
				leaveSceneListener.getShapeRenderer().filledRect(0, 0, 480, 800);
				
				leaveSceneListener.getShapeRenderer().end();
			}
				
		}
		
		Doodle.graphics.gl.glDisable(GLES20.GL_BLEND);

	}
	

	/**
	 * Does nothing when the saved theme equals scene_select. Otherwise it clears the list and
	 * repeats the constructor's theme load and list build, reusing the font, and also activates
	 * the new background, head and eye textures.
	 */
	public void init() {
		int scene_now = GamePreference.getSelectScene();
		
		if (scene_now != this.scene_select) {
			scene_select = scene_now;
			level_select.clearAll();

			Texture texture_level;
			if (scene_select == 0) {
				texture_level = TextureManager.getInstance().createTextureFromAsset(
						"menu_meya.png");
				
				select_background = TextureManager.getInstance().createTextureFromAsset("background_setting_meya.jpg");
				select_head = TextureManager.getInstance().createTextureFromAsset("setting_head_a.png");
				select_eye = TextureManager.getInstance().createTextureFromAsset("face_eye.png");
				
			} else {
				texture_level = TextureManager.getInstance().createTextureFromAsset(
						"menu_china.png");
				select_background = TextureManager.getInstance().createTextureFromAsset("background_setting_china.jpg");
				select_head = TextureManager.getInstance().createTextureFromAsset("setting_head_b.png");
				select_eye = TextureManager.getInstance().createTextureFromAsset("face_dragon.png");
			}
			select_background.active();
			select_head.active();
			select_eye.active();
			
			TextureRegion up_menu = new TextureRegion(texture_level, 0, 0, 227, 116);
			ButtonSprite up_button_sprite = new ButtonSprite(86, 0, 227, 116);
			up_button_sprite.setTextureRegion(up_menu, null);
			up_button_sprite.setTouchable(false);
			level_select.pushItem(new ItemObject(null,up_button_sprite));
			
			if (scene_select == 0) {
				texture_level = TextureManager.getInstance().createTextureFromAsset(
						"select_a.png");
			} else {
				texture_level = TextureManager.getInstance().createTextureFromAsset(
						"select_b.png");
			}
			
			
			TextureRegion level_a = new TextureRegion(texture_level, 0, 0, 236,
					64);
			TextureRegion level_b = new TextureRegion(texture_level, 0, 64, 236,
					64);
			TextureRegion level_c = new TextureRegion(texture_level, 0, 128, 236,
					64);
			TextureRegion level_d = new TextureRegion(texture_level, 0, 192, 236,
					64);

		
			int max_level = GamePreference.getMaxLevel();
			int current_level = GamePreference.getCampaignLevel();
			
			for (int i=1;i<=max_level;i++) {
				IText level_text = new IText("Level " + i, font);
				level_text.setWidth(236);
				level_text.setAlignment(IText.Alignment.CENTER);
				ButtonSprite button_sprite = new ButtonSprite(82,10, 236, 67);
				
				if (i <= current_level) {
					if (i%2 == 0) {
						button_sprite.setTextureRegion(level_c, null,level_a);
					} else {
						button_sprite.setTextureRegion(level_d, null,level_b);
					}
					button_sprite.setTouchColor(0.5f, 0.5f, 0.5f, 1.0f);
				} else {
					if (i%2 == 0) {
						button_sprite.setTextureRegion(level_c, null,level_a);
					} else {
						button_sprite.setTextureRegion(level_d, null,level_b);
					}
					button_sprite.setTouchable(false);
				}
				level_select.pushItem(new ItemObject(level_text,button_sprite));
			}
			
			if (scene_select == 0) {
				texture_level = TextureManager.getInstance().createTextureFromAsset(
						"menu_meya.png");
			} else {
				texture_level = TextureManager.getInstance().createTextureFromAsset(
						"menu_china.png");
			}
			

			up_menu = new TextureRegion(texture_level, 0, 0, 227, 116);
			ButtonSprite bottom_button_sprite = new ButtonSprite(86, 0, 227, 116);
			bottom_button_sprite.setTextureRegion(up_menu, null);
			bottom_button_sprite.setTouchable(false);
			level_select.pushItem(new ItemObject(null,bottom_button_sprite));
		}
	}

	@Override
	public void onItemClick(int pos) {
		AudioController.getInstance().playSound(SoundConstants.BUTTON_PRESSED, false);
		
		GamePreference.setSelectLevel(pos - 1);
		leave_scene = true;
		leaving_alpha = 0;
		button_id = BUTTON_GAME;
	}
	
	@Override
	public void onButtonClick(int unique_id) {
		if (leave_scene) {
			return;
		}
		
		AudioController.getInstance().playSound(SoundConstants.BUTTON_PRESSED, false);
		
		switch (unique_id) {
		case BUTTON_LEVEL_EASY:
			if (show_diffect_select) {
				diffulty_select = 0;
				GamePreference.setLevelDifficulty(1);
			}
			break;
		case BUTTON_LEVEL_MEDIUM:
			if (show_diffect_select) {
				diffulty_select = 1;
				GamePreference.setLevelDifficulty(2);
			}
			break;
		case BUTTON_LEVEL_HARD:
			if (show_diffect_select) {
				diffulty_select = 2;
				GamePreference.setLevelDifficulty(3);
			}
			break;
		case BUTTON_SHOW_LEVEL_SHOOSE:
			show_diffect_select = !show_diffect_select;
			break;
		case BUTTON_MUSIC:
			if (AudioController.getInstance().isMuteMusic()) {
				AudioController.getInstance().muteMusic(false);
				AudioController.getInstance().muteSound(false);
			} else {
				AudioController.getInstance().muteMusic(true);
				AudioController.getInstance().muteSound(true);
			}
			break;
		case BUTTON_NEXT_SCENE:
		{
			// The index toggles: 0 goes to 1 and 1 goes to 0. The new theme's music starts at
			// once, and the index is saved before the fade so render and init read the new value.
			int scene_next = (scene_select + 1) % 2;
			if (scene_next == 0) {
				AudioController.getInstance().playMusic("sound/background_meya.ogg",true);
			} else {
				AudioController.getInstance().playMusic("sound/background_china.ogg",true);
			}
			GamePreference.setSelectScene(scene_next);
			leave_scene = true;
			button_id = BUTTON_NEXT_SCENE;
			break;
		}
			
		}
	}

	@Override
	public boolean onKeyEvent(KeyEvent event) {
		if (leave_scene) {
			return true;
		}
		
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			AudioController.getInstance().playSound(SoundConstants.BUTTON_PRESSED, false);
			
			leave_scene = true;
			leaving_alpha = 0;
			button_id = BUTTON_MENU;
			return true;
		}
		return true;
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {
		music_button.setMusicMute(AudioController.getInstance().isMuteMusic());
		
		int max_level = GamePreference.getMaxLevel();
		int current_level = GamePreference.getCampaignLevel();
		
		for (int i=1;i<=max_level;i++) {
			if (i <= current_level) {
				level_select.getItem(i).button_sprite.setTouchable(true);
			}else {
				level_select.getItem(i).button_sprite.setTouchable(false);
			}
		}
		
		leave_scene = false;
		leaving_alpha = 1.0f;
		diffulty_select = GamePreference.getLevelDifficulty()-1;
	}

	@Override
	public void dispose() {

	}
}
