/*
 * Runs a full-screen activity that puts its graphics, input and options into the static Doodle
 * holder and drives a DoodleListener from the GL render thread. The UI-thread lifecycle methods
 * only set flags under the synch lock. onDrawFrame copies and clears those flags, then calls the
 * listener's resume, update/render, pause and dispose on the render thread. Its notifyAll wakes
 * onPause, which waits for that hand-off. While HWResourceManager reports loading, frames draw the
 * Loading screen and step resource loading instead of the game. initialize must run before the
 * surface callbacks, because they use Doodle.graphics and the listener.
 */
package com.alvovel.mobile;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cat.tools.CatLayout;
import com.alvovel.mobile.graphics.Animation;
import com.alvovel.mobile.graphics.Mesh;
import com.alvovel.mobile.graphics.TextureAtlas;
import com.alvovel.mobile.graphics.TextureManager;
import com.alvovel.mobile.graphics.font.IFontFactory;
import com.alvovel.mobile.graphics.glutils.ShaderProgram;
import com.alvovel.mobile.input.DoodleInput;
import com.alvovel.mobile.interfaces.DoodleListener;
import com.alvovel.mobile.interfaces.Loading;
import com.alvovel.mobile.interfaces.ScreenShotListener;
import com.alvovel.mobile.opengl.DoodleGraphics;
import com.alvovel.mobile.opengl.GLSurfaceViewCupcake;
import com.alvovel.mobile.util.ScreenShotHelper;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A full screen Activity that renders through a GLSurfaceView and drives the
 * {@link DoodleListener} game loop, showing a {@link Loading} screen while
 * resources are being loaded.
 */
public class DoodleActivity extends Activity implements GLSurfaceView.Renderer{
	private DoodleGraphics _graphics;
	private DoodleInput _input;
	private DoodleListener _listener;
	private Loading _loading;
	public int width;
	public int height;
	private long lastFrameTime;
	
	/**
	 * Zero-length array used only as the monitor for running, resume, pause and destroy, which the
	 * UI thread writes and the render thread reads.
	 */
	private byte[] synch = new byte[0];
	private boolean running = false;
	private boolean resume = false;
	private boolean pause = false;
	private boolean destroy = false;
	private boolean created = false;
	/**
	 * Set again on every surface change, so the first loading frame after it draws the Loading
	 * screen without stepping HWResourceManager.
	 */
	private boolean skipFirstFrame = true;

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content view is set, and initialize sets it
		// later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		Doodle.activity = this;
	}

	/**
	 * This method has to be called in the {@link Activity#onCreate(Bundle)} method of the
	 * inheriting activity.
	 * 
	 * @param listener the {@link DoodleListener} implementation 
	 */
	public void initialize(DoodleListener listener, boolean useGLES20IfAvailable) {
		// Every other option keeps the defaults of a new DoodleOptions.
		DoodleOptions cfg = new DoodleOptions();
		cfg.useGL20 = useGLES20IfAvailable;
		initialize(listener, cfg);
	}
	
	
	protected void initialize(DoodleListener listener,
			DoodleOptions config) {
		Doodle.options = config;
		// Graphics comes first because the input is built on its view, and the content view is
		// that same view passed through CatLayout.createLayout.
		_graphics = new DoodleGraphics(this, this);
		Doodle.graphics = _graphics;
		_input = new DoodleInput(this, Doodle.graphics.getView());
		Doodle.input = _input;	
		_listener = listener;
		setContentView(CatLayout.createLayout(this, Doodle.graphics.getView()));
	}
	public void setDoodleListener(DoodleListener listener){
		_listener = listener;
	}
	
	public void setLoading(Loading loading) {
		this._loading = loading;
	}

	public void screenShot(ScreenShotListener listener)
	{
		// Only records the request; the pixels are read on the render thread after the next full
		// frame once loading has finished.
		_screenShotListener = listener;
		_needScreenShot = true;
	}

	private ScreenShotListener _screenShotListener;
	private boolean _needScreenShot;
	
	@Override
	public void onDrawFrame (GL10 gl) {
		// The flags are copied under the lock so the listener callbacks below run without holding
		// it.
		boolean lrunning;
		boolean lpause;
		boolean ldestroy;
		boolean lresume;
		
		synchronized(synch) {
			lrunning = running;
			lpause = pause;
			ldestroy = destroy;
			lresume = resume;
			
			// Each flag is consumed once. Clearing pause or destroy and notifying releases
			// onPause, which can return before the listener's pause or dispose below has run.
			if(resume) {
				resume = false;
			}
			
			if(pause) {
				pause = false;
				synch.notifyAll();
			}
			
			if(destroy) {
				destroy = false;
				synch.notifyAll();
			}
		}	
		
		if(lresume) {
			_listener.resume();
			Log.w("tag", "--listener --resume");
		}
		if(lrunning) {
			Doodle.graphics.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			// Frames drawn while loading never reach update or render.
			if(HWResourceManager.isLoading()){	
				if(_loading != null) {
					loading_disposed = false;
					_loading.render();
				}
				
				if(skipFirstFrame) {
					skipFirstFrame = false;
				}
				else
					HWResourceManager.onDrawFrame();
				
				// Resetting lastFrameTime keeps the loading time out of the first game delta.
				lastFrameTime = SystemClock.uptimeMillis();
				Doodle.input.ignoreEvents();
				return;
			}
			// loading_disposed turns false on every loading frame, so each finished loading pass
			// disposes the Loading screen once.
			if(_loading != null && !loading_disposed){
				loading_disposed = true;
				_loading.dispose();
				HWResourceManager.setUnloadNeeded();
			}
			HWResourceManager.onDrawFrame();
			long startTime = SystemClock.uptimeMillis();
			long deltaTime = startTime - lastFrameTime;
			long finalDelta = deltaTime;
			// The game updates only after more than 12 ms. The delta is capped at 40 ms, so a 100
			// ms gap passes update(40) and the game slows rather than jumps.
			if(deltaTime > 12){
				lastFrameTime = startTime;

				if(deltaTime > 40) // 25/sec minimum
					deltaTime = 40;			
							
				Doodle.input.processEvents();
				_listener.update(deltaTime);
				HWResourceManager.onDrawFrame();
				_listener.render();
				long endTime = SystemClock.uptimeMillis();
				finalDelta = endTime - startTime;
			}
			// After a 5 ms update and render the thread sleeps 11 ms. A skipped frame 8 ms after
			// the last update also sleeps 8 ms. Slower frames sleep 1 ms.
			if(finalDelta < 16){
				try {
					Thread.sleep(16 - finalDelta); // sleep to smooth frames
				} catch (Exception e) {
				}
			}
			else{
				try{
					Thread.sleep(1);
				}catch (Exception e) {
				}
			}
			
			if (_needScreenShot) {
				if (_screenShotListener != null) {
					// width and height come from the last onSurfaceChanged.
					_screenShotListener.screenShot(ScreenShotHelper.savePixels(0, 0, width, height));
				}
				_needScreenShot = false;
			}
		}
		// These run even when running is false, which is how onPause gets them delivered after
		// stopping the game loop.
		if(lpause){
			_listener.pause();
			Log.w("DoodleEngine", "--listener --pause");
		}
		if(ldestroy){
			_listener.dispose();
			Log.w("DoodleEngine", "--listener --destroy");
		}
	}

	private boolean loading_disposed = false;
	@Override
	public void onSurfaceCreated (GL10 gl, EGLConfig config) {
		// A new GL context arrives here, so the reload calls for fonts, textures, shaders and
		// meshes run on every surface creation.
		Doodle.graphics.setGL(gl);
		Doodle.graphics.gl.glClearColor(0, 0, 0, 0); 		
		if(_loading != null){
			_loading.create();
		}
		IFontFactory.getInstance().reload();
		TextureManager.getInstance().reload();
		ShaderProgram.reload();
		Mesh.reload();
		
	}

	@Override
	public void onSurfaceChanged (GL10 gl, int width, int height) {
		this.width = width;
		this.height = height;
		
		Doodle.graphics.gl.glViewport(0, 0, width, height);
		Log.w("DoodleEngine", "- onSurfaceChanged- width: " + width + "   height: " + height);
		// create runs once per activity instance. running becomes true only after it, so
		// onDrawFrame cannot update or render an uncreated listener.
		if(!created) {
			_listener.create();
			created = true;
			synchronized(synch) {
				running = true;
			}
		}
		
		_listener.resize(width, height);
		if(_loading != null) {
			_loading.load();
			_loading.resize(width, height);
		}
		// Every resize restarts resource loading, so the game loop pauses behind the Loading
		// screen again.
		skipFirstFrame = true;
		HWResourceManager.startLoading();
	}

	@Override
	public void onPause () {
		synchronized(synch) {
			// Returns early if already paused, so a second onPause does not wait for a flag no
			// frame will clear.
			if(!running){
				return;
			}
			running = false;
			pause = true;
			
			// Interrupts are logged and the loop keeps waiting, because only onDrawFrame clears
			// pause.
			while(pause){
				try {
					synch.wait();					
				} catch (InterruptedException e) {
					Log.w("DoodleEngine", "onPause, waiting for pause bug");
				}
			}
		}
		
		// Both waits come before the view's onPause, since only onDrawFrame clears the flags and
		// it must still be called.
		if(isFinishing()){
			TextureManager.destory();	
			IFontFactory.destory();
			ShaderProgram.clear();
			TextureAtlas.clear();
			Animation.clear();
			Mesh.clear();
				
			synchronized(synch) {
				running = false;
				destroy = true;
				while(destroy){
					try {
						synch.wait();					
					} catch (InterruptedException e) {
						Log.w("DoodleEngine", "onPause, waiting for destroy bug");
					}
				}
			}
		}

		_input.onPause();
		if (Doodle.graphics != null && Doodle.graphics.getView() != null) {
			View view = Doodle.graphics.getView();
			// The view may be either type, so each matching onPause is called.
			if (view instanceof GLSurfaceViewCupcake) ((GLSurfaceViewCupcake)view).onPause();
			if (view instanceof GLSurfaceView) ((GLSurfaceView)view).onPause();
		}
		
		super.onPause();
	}

	@Override
	public void onResume () {
		if (Doodle.graphics != null && Doodle.graphics.getView() != null) {
			View view = Doodle.graphics.getView();
			if (view instanceof GLSurfaceViewCupcake) ((GLSurfaceViewCupcake)view).onResume();
			if (view instanceof GLSurfaceView) ((GLSurfaceView)view).onResume();
		}
		// The next frame sees resume and calls the listener's resume before drawing.
		synchronized(synch) {
			running = true;
			resume = true;
		}
		_input.onResume();

		
		// Points the static holder back at this instance's objects after Doodle.dispose or another
		// instance replaced them.
		Doodle.activity = this;
		Doodle.graphics = _graphics;
		Doodle.input = _input;
		
		super.onResume();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Clears the static holder after the framework teardown.
		Doodle.dispose();
	}
}
