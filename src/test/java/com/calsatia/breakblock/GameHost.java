package com.calsatia.breakblock;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.alvovel.mobile.Doodle;
import com.alvovel.mobile.HWResourceManager;
import com.alvovel.mobile.game2d.Scene;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.RendererGL;

/**
 * The host's part of a run, shared by the tests and the start command: it builds the activity,
 * brings the surface up with the renderer stand-in, drives frames with the clock advancing
 * 16 ms each, and delivers touches and keys to the GL view as the device would.
 */
public class GameHost {
	public final ActivityController<ComCalsatiaBreakblockActivity> controller;
	public final ComCalsatiaBreakblockActivity activity;
	public final GL10 gl = RendererGL.create();

	public GameHost() {
		// The device decodes the music files; Robolectric's player is told they play, for an hour,
		// so that no loop turns over during a run.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		// setup() runs create, start and resume. Music plays only while the window has focus, as
		// LaunchTest checks.
		controller = Robolectric.buildActivity(ComCalsatiaBreakblockActivity.class).setup();
		activity = controller.get();
		controller.windowFocusChanged(true);
		// The surface callbacks are called directly on this thread at 480 x 800, one pixel per
		// world unit.
		activity.onSurfaceCreated(gl, null);
		activity.onSurfaceChanged(gl, 480, 800);
		untilLoaded();
	}

	/**
	 * Runs one frame: the clock advances 16 ms, posted work runs, then the renderer draws. While
	 * textures load, in real time on the loading thread, the frame also takes 16 ms of real time,
	 * as a display's refresh would.
	 */
	public void frame() {
		long start = System.currentTimeMillis();
		// The shadowed clock moves 16 ms and due posted work runs before the draw. idle() then
		// runs what the frame posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		activity.onDrawFrame(gl);
		shadowOf(Looper.getMainLooper()).idle();
		long rest = start + 16 - System.currentTimeMillis();
		// This only applies while loading, because the loader runs in real time and needs
		// wall-clock time to finish.
		if (HWResourceManager.isLoading() && rest > 0) {
			try {
				Thread.sleep(rest);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public void frames(int count) {
		for (int i = 0; i < count; i++)
			frame();
	}

	/** Runs frames while textures load (the loading screen draws), and one after. */
	public void untilLoaded() {
		// A 60 s cap ends a load that never finishes instead of hanging the run.
		long end = System.currentTimeMillis() + 60000;
		do {
			frame();
		} while (HWResourceManager.isLoading() && System.currentTimeMillis() < end);
		frame();
	}

	public View view() {
		return Doodle.graphics.getView();
	}

	/** Delivers a touch at screen pixel (x, y); the surface is 480 x 800, one pixel a world unit. */
	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view().dispatchTouchEvent(event);
		event.recycle();
	}

	/** Down, a frame, up, two frames: a tap as the scenes see it. */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frame();
		touch(MotionEvent.ACTION_UP, x, y);
		frames(2);
	}

	/** Presses and releases a key on the GL view, then runs two frames. */
	public void key(int keyCode) {
		long now = SystemClock.uptimeMillis();
		view().dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
		view().dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
		frames(2);
	}

	/** The scene BreakBlock runs now. */
	public Scene scene() {
		// Reads private fields by name, so renaming _listener or current_scene breaks it.
		return (Scene) field(field(activity, "_listener"), "current_scene");
	}

	/** Pauses the activity; its onPause waits until the GL thread has taken the pause. */
	public void pause() {
		// Called on this thread alone, the pause would wait forever for a frame nobody draws.
		onGlThread(controller::pause);
	}

	public void resume() {
		controller.resume();
		frames(2);
	}

	/** Ends the activity as the system does after finish(): pause, stop and destroy. */
	public void finish() {
		// finish() is skipped when the activity is already finishing.
		if (!activity.isFinishing())
			activity.finish();
		onGlThread(() -> controller.pause().stop().destroy());
	}

	/**
	 * Runs an activity call on this thread while a GL thread serves the frames it waits for, as
	 * GLSurfaceView's thread would: it draws only once the activity has stopped running.
	 */
	private void onGlThread(Runnable call) {
		AtomicBoolean done = new AtomicBoolean();
		Thread glThread = new Thread(() -> {
			while (!done.get()) {
				// The field is read anew on each pass, so drawing starts once the activity marks
				// itself not running.
				if (!(Boolean) field(activity, "running"))
					activity.onDrawFrame(gl);
				try {
					// A 1 ms sleep between checks keeps the loop from spinning.
					Thread.sleep(1);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		glThread.start();
		call.run();
		// This is set only after the call returns, so the thread serves frames for the whole call.
		done.set(true);
		try {
			glThread.join();
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		// Runs what the activity posted during the call.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Reads a field of the object or of one of its superclasses. */
	public static Object field(Object object, String name) {
		// The nearest declaration wins, so a subclass field hides a superclass field of the same
		// name.
		for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(object);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}
}
