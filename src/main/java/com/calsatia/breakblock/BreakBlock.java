/*
 * Runs the game as a 480 by 800 world. It builds one camera, one sprite batch, one shape renderer
 * and the menu, select and game scenes. Lifecycle, update, render, key and touch calls all go to
 * whichever scene is current. A scene ends itself by calling leaveScene with a code, which
 * disposes it and resumes the next one. Sounds load once, on the first update after each create.
 */
package com.calsatia.breakblock;

import android.view.KeyEvent;

import com.calsatia.breakblock.scene.GameScene;
import com.calsatia.breakblock.scene.MenuScene;
import com.calsatia.breakblock.scene.SelectScene;
import com.calsatia.breakblock.scene.Textures;
import com.calsatia.breakblock.sound.AudioController;
import com.calsatia.breakblock.sound.SoundConstants;
import com.alvovel.mobile.Doodle;
import com.alvovel.mobile.HWResourceManager;
import com.alvovel.mobile.game2d.Scene;
import com.alvovel.mobile.graphics.OrthographicCamera;
import com.alvovel.mobile.graphics.game2d.SpriteBatch;
import com.alvovel.mobile.graphics.glutils.ShapeRenderer;
import com.alvovel.mobile.input.DoodleInput;
import com.alvovel.mobile.interfaces.DoodleListener;
import com.alvovel.mobile.interfaces.LeaveSceneListener;
import com.alvovel.mobile.math.Vector3;
import com.alvovel.mobile.util.MotionHelper;

public class BreakBlock implements DoodleListener,DoodleInput.ITouchEventHandler,DoodleInput.IKeydownHandler,LeaveSceneListener
{
	/**
	 * Shared by every scene's render. Dispose sets it to null so the next create builds a new one.
	 */
	private SpriteBatch sprite_batch;	
	private ShapeRenderer shapeRender;
	/**
	 * Sized 480 by 800, so scenes and touch mapping work in that world space whatever the screen
	 * size.
	 */
	private OrthographicCamera x_camera;
	
	/**
	 * Gets every forwarded call. It is null only after leaveScene receives a code no case handles;
	 * then update, render and touch skip the scene entirely.
	 */
	private Scene current_scene;
	//scene
	private MenuScene menu_scene;
	private SelectScene select_scene;
	private GameScene game_scene;

	/**
	 * Reused for each touch so no vector is allocated per event.
	 */
	Vector3 touchPoint = new Vector3();
	/**
	 * Makes the sound load happen once. Dispose resets it so the next update loads again.
	 */
	boolean sound_loaded = false;
	
	@Override
	public ShapeRenderer getShapeRenderer() 
	{
		return shapeRender;
	}
	
	public BreakBlock()
	{
		x_camera = new OrthographicCamera(480, 800);
		// Centring the camera on half the width and height makes the view span x 0 to 480 and y 0
		// to 800.
		x_camera.position.set(240.0f, 400.0f, 0.0f);
		x_camera.update();
		GamePreference.init();
	}

	@Override
	public void create()
	{
		// Touched before the scenes are built, so the texture singleton exists ahead of them.
		Textures.getInstance();
		
		// These null checks let create run again after dispose. Only the sprite batch, which
		// dispose clears, is rebuilt; existing scenes are reused.
		if (sprite_batch == null)
		{
			sprite_batch =  new SpriteBatch();
			sprite_batch.setProjectionMatrix(x_camera.combined);
		}
		
		if (menu_scene == null)
			menu_scene = new MenuScene();
		
		if (select_scene == null)
			select_scene = new SelectScene();
		
		if (game_scene == null)
			game_scene = new GameScene();
		
		// Every create starts at the menu. Its camera and listener are set so it can later call
		// leaveScene.
		current_scene = menu_scene;
		current_scene.resume();
		current_scene.setCamera(x_camera);
		current_scene.setLeaveSceneListener(this);
		
		// Built on every create with no null check, using the same camera projection as the sprite
		// batch.
		shapeRender = new ShapeRenderer();
		shapeRender.setProjectionMatrix(x_camera.combined);
		// Input handlers are registered last, after a current scene exists to receive events.
		Doodle.input.setKeyHandler(this);
		Doodle.input.setTouchHandler(this);
	}

	@Override
	public void resize(int width, int height) 
	{
		
	}

	@Override
	public void resume()
	{
		if (current_scene != null)
			current_scene.resume();;	
	}

	@Override
	public void pause()
	{
		if (current_scene != null)
			current_scene.pause();;	
	}

	@Override
	public void update(long deltaTime)
	{
		// The two arrays below pair up by index: the first id goes with the first file name, and
		// so on for all 16 entries. Adding a sound means adding to both arrays at the same
		// position.
		if (!sound_loaded)
		{
			sound_loaded = true;
			AudioController.getInstance().loadSounds(
					new int[]{SoundConstants.BUTTON_PRESSED,SoundConstants.GAME_GOAL,SoundConstants.GAME_OVER,SoundConstants.EAT_ENERGE,SoundConstants.KICK_EDGE,SoundConstants.LOSE_THE_BALL,
					SoundConstants.SOUND_A,SoundConstants.SOUND_B,SoundConstants.SOUND_C,SoundConstants.SOUND_D,SoundConstants.SOUND_E,SoundConstants.SOUND_F,
					SoundConstants.SOUND_G,SoundConstants.SOUND_H,SoundConstants.SOUND_I,SoundConstants.UNBREAKABLE}, 
					new String[]{"button_pressed.ogg","completed.ogg","game_over.ogg","eat.ogg","kick_edge.ogg","lose_the_ball.ogg",
					"sound_a.ogg","sound_b.ogg","sound_c.ogg","sound_d.ogg","sound_e.ogg","sound_f.ogg",
					"sound_g.ogg","sound_h.ogg","sound_i.ogg","unbreakable.ogg"});
		}
		if (current_scene != null)
			current_scene.update(deltaTime);
	}

	@Override
	public void render()
	{
		if (current_scene != null)
			current_scene.render(sprite_batch);
	}

	@Override
	public void dispose()
	{	
		// Scenes survive dispose; only the batch, textures, overlay helper and game world are
		// released.
		sprite_batch.dispose();
		sprite_batch = null;
		sound_loaded = false;
		Textures.destory();
		DoodleHelper.onDestory();	
		if (game_scene != null)
			game_scene.world.destory();
	}
	
	@Override
	public void onKeyEvent(KeyEvent key) 
	{
		// Only key release is acted on, so each press is handled once. If the scene does not
		// consume the key, the activity is finished, posted to the UI thread.
		if (key.getAction() == KeyEvent.ACTION_UP)
		{
			if (current_scene != null)
			{
				if (!current_scene.onKeyEvent(key))
				{
					Doodle.activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run() 
						{
							Doodle.activity.finish();						
						}
					});
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionHelper event) 
	{
		// Maps screen pixels through the camera into world coordinates before dispatch. The event
		// is always reported as consumed.
		x_camera.unproject(touchPoint.set(event.getX(), event.getY(), 0));
		if (current_scene != null)
		{
			current_scene.dispatchTouchEvent(touchPoint.x, touchPoint.y, event.getAction(),event);
		}
		return true;
	}

	@Override
	public void leaveScene(int arg, int extra_data)
	{		
		// Stays null for unknown codes, which leaves no current scene.
		Scene scene_next = null;
		if (current_scene != null)
		{
			// The outgoing scene is paused and disposed before the next is chosen, and hardware
			// resources are flagged for unloading.
			current_scene.pause();
			current_scene.dispose();
			HWResourceManager.setUnloadNeeded();
		}
		
		// scene transition codes sent by the scenes
		switch(arg)
		{
		// Menu play and the scene toggle reinitialise the select scene; the game's setting button
		// returns to it without init(), keeping its state.
		case MenuScene.BUTTON_PLAY:			
		case SelectScene.BUTTON_NEXT_SCENE:			
		{
			if (select_scene == null)
				select_scene = new SelectScene();
			scene_next = select_scene;
			select_scene.init();
		}
		break;
		// Entering the game always calls init(), so each game starts fresh.
		case SelectScene.BUTTON_GAME:
		{
			if (game_scene == null)
				game_scene = new GameScene();
			scene_next = game_scene;
			game_scene.init();
		}
		break;
		// The menu is resumed without init(), keeping its prior state.
		case SelectScene.BUTTON_MENU:
		{
			if (menu_scene == null)
				menu_scene = new MenuScene();
			scene_next = menu_scene;
		}
		break;
		case GameScene.BUTTON_SETTING:
		{
			if (select_scene == null)
				select_scene = new SelectScene();
			scene_next = select_scene;
		}
		break;
		}
		
		// Example: with code SelectScene.BUTTON_GAME, the select scene is disposed,
		// game_scene.init() runs, and the game scene gets the camera, resume and this listener
		// below.
		current_scene = scene_next;
		
		if (current_scene != null)
		{
			// The camera is set before resume, as create does for the first scene.
			current_scene.setCamera(x_camera);
			current_scene.resume();
			current_scene.setLeaveSceneListener(this);
		}
	}
}
