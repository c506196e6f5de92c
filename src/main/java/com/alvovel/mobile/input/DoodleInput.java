/*
 * Collects touch, key and accelerometer input from an Android view and hands it to the game when
 * it calls processEvents. The view callbacks only store data. Touches become copies in pooled
 * MotionHelper objects. Keys first pass through volume handling and FeatureScreen. Accelerometer
 * readings are remapped into a shared array. processEvents later drains both queues in time order
 * into the handlers given to setTouchHandler and setKeyHandler. Accelerometer readings only start
 * arriving after onResume, because the listener is registered there.
 */
package com.alvovel.mobile.input;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import com.doodlemobile.gamecenter.featurescreen.FeatureScreen;
import com.alvovel.mobile.Doodle;
import com.alvovel.mobile.util.MotionHelper;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DoodleInput implements View.OnTouchListener, View.OnKeyListener, SensorEventListener {
	private static final int DEFAULT_MAX_TOUCH_SIZE = 32;
	/**
	 * Head of a singly linked free list of MotionHelper objects, chained through next; it is
	 * static, so every DoodleInput shares it.
	 */
	static MotionHelper motionEventPool = null;

	public interface ITouchEventHandler {
		public boolean onTouchEvent(MotionHelper me);
	}

	public interface IKeydownHandler {
		public void onKeyEvent(KeyEvent ke);
	}

	/**
	 * Filled by the view callbacks and drained by processEvents or ignoreEvents; the concurrent
	 * queues allow producer and consumer to be on different threads.
	 */
	ConcurrentLinkedQueue<MotionHelper> touch_events = new ConcurrentLinkedQueue<MotionHelper>();
	ConcurrentLinkedQueue<KeyEvent> key_events = new ConcurrentLinkedQueue<KeyEvent>();

	static public enum Orientation {
		Landscape, Portrait
	}

	private SensorManager _sensorManager = null;
	private Sensor _sensor = null;
	private final Vibrator _vibrator;
	private long lastTouchTime = 0;
	private final float[] _accelerometerValues = new float[3];
	private boolean useSensorService = false;
	private int rotation_direction = 0;
	private int apiLevel;
	private Display display;

	/**
	 * Pops the head of the free list, or allocates a new MotionHelper when the list is empty, and
	 * unlinks it so the caller gets a lone object.
	 */
	public static MotionHelper allocMotionHelper() {
		if (motionEventPool == null)
			return new MotionHelper();
		else {
			MotionHelper result = motionEventPool;
			motionEventPool = motionEventPool.next;
			result.next = null;
			return result;
		}
	}

	/**
	 * Pushes m onto the head of the free list; m must not already be in the list, or the chain
	 * would loop.
	 */
	public static void releaseMotionHelper(MotionHelper m) {
		m.next = motionEventPool;
		motionEventPool = m;
	}

	public DoodleInput(Activity activity, View view) {
		view.setOnTouchListener(this);
		view.setOnKeyListener(this);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.requestFocusFromTouch();

		// Rotation is read first because orientation decides how onSensorChanged remaps the axes;
		// ROTATION_0 and ROTATION_270 count as portrait, and the other two rotations count as
		// landscape.
		adjustScreenRotation();
		if (rotation_direction == Surface.ROTATION_0
				|| rotation_direction == Surface.ROTATION_270) {
			orientation = Orientation.Portrait;
		} else
			orientation = Orientation.Landscape;

		// Pre-fills the pool with 32 helpers so that early touches reuse objects instead of
		// allocating.
		MotionHelper[] array = new MotionHelper[DEFAULT_MAX_TOUCH_SIZE];
		for (int i = 0; i < DEFAULT_MAX_TOUCH_SIZE; i++) {
			array[i] = new MotionHelper();
		}

		for (int i = 0; i < DEFAULT_MAX_TOUCH_SIZE; i++) {
			releaseMotionHelper(array[i]);
		}

		if (Doodle.options.useSensorService) {
			// initialize accelerometer
			if (Doodle.options.useSensorService) {
				_sensorManager = (SensorManager) activity
						.getSystemService(Context.SENSOR_SERVICE);
				// With no accelerometer the flag stays false, so onPause and onResume never touch
				// the sensor manager; otherwise the first listed accelerometer is used.
				if (_sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER)
						.size() == 0) {
					useSensorService = false;
				} else {
					_sensor = _sensorManager.getSensorList(
							Sensor.TYPE_ACCELEROMETER).get(0);
					useSensorService = true;
				}
			} else {
				useSensorService = false;
			}
		}

		// initialize vibrator
		if (Doodle.options.useVibrator)
			_vibrator = (Vibrator) activity
					.getSystemService(Context.VIBRATOR_SERVICE);
		else
			_vibrator = null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Moves less than 12 ms after the last queued touch are dropped but still reported as
		// handled.
		if (event.getAction() == MotionEvent.ACTION_MOVE && event.getEventTime() - lastTouchTime < 12) {
			return true;
		} else {
			lastTouchTime = event.getEventTime();
			// The MotionEvent is copied into a helper because the framework may reuse the event
			// object after this callback returns.
			MotionHelper mh = this.allocMotionHelper();
			mh.assign(event);
			touch_events.add(mh);
			return true;
		}
	}

	/**
	 * Returns the accelerometer value on the x axis.
	 */
	public float getAccelerometerX() {
		return _accelerometerValues[0];
	}

	/**
	 * Returns the accelerometer value on the y axis.
	 */
	public float getAccelerometerY() {
		return _accelerometerValues[1];
	}

	/**
	 * Returns the accelerometer value on the z axis.
	 */
	public float getAccelerometerZ() {
		return _accelerometerValues[2];
	}

	public Orientation orientation;

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Example: in landscape a raw reading (1, 2, 9.8) is stored as (2, -1, 9.8); in portrait
		// it becomes (-1, 2, 9.8).
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// axes are remapped according to the screen orientation
			if (orientation == Orientation.Portrait) {
				_accelerometerValues[0] = -event.values[0];
				_accelerometerValues[1] = event.values[1];
				_accelerometerValues[2] = event.values[2];
			}

			else {
				_accelerometerValues[0] = event.values[1];

				_accelerometerValues[1] = -event.values[0];
				_accelerometerValues[2] = event.values[2];

			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Causes the device to vibrate for milliseconds. Requires the permission
	 * android.permission.VIBRATE.
	 * 
	 * @param milliseconds
	 *            The number of milliseconds to vibrate
	 */
	public void vibrate(long milliseconds) {
		// Usable only when Doodle.options.useVibrator was set at construction, since _vibrator is
		// null otherwise.
		_vibrator.vibrate(milliseconds);
	}

	/**
	 * Causes the device to vibrate according to a given pattern. Requires the
	 * permission android.permission.VIBRATE.
	 * 
	 * @param pattern
	 * @param repeat
	 */
	public void vibrate(long[] pattern, int repeat) {
		_vibrator.vibrate(pattern, repeat);
	}

	public void cancelVibrate() {
		_vibrator.cancel();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		// A press steps the volume once, on its down event.
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
				&& event.getAction() != KeyEvent.ACTION_DOWN) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			AudioManager mAudioManager;
			mAudioManager = (AudioManager) Doodle.activity
					.getSystemService(Context.AUDIO_SERVICE);
			int mVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			mVolume -= 1;
			// Clamped at zero: from volume 0 the step gives -1, which is set back to 0; flag 0
			// changes the music stream without showing the system volume UI.
			if (mVolume < 0)
				mVolume = 0;
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, 0);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			AudioManager mAudioManager;
			mAudioManager = (AudioManager) Doodle.activity
					.getSystemService(Context.AUDIO_SERVICE);
			int mVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			mVolume += 1;
			// Volume steps up by one and is capped at the stream's own maximum.
			int mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			if (mVolume > mMaxVolume)
				mVolume = mMaxVolume;
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, 0);
			return true;
		}

		else if (FeatureScreen.onKeyDown(keyCode, event)) {
			return true;
		} else {
			key_events.add(event);
		}
		return true;
	}

	protected IKeydownHandler keyHandler;
	protected ITouchEventHandler touchHandler;

	public void setKeyHandler(IKeydownHandler handler) {
		keyHandler = handler;
	}

	public void setTouchHandler(ITouchEventHandler handler) {
		touchHandler = handler;
	}

	public void processTouchEvent(MotionHelper event) {
		if (touchHandler != null)
			touchHandler.onTouchEvent(event);
	}

	public void processKeyEvent(KeyEvent ke) {
		if (keyHandler != null)
			keyHandler.onKeyEvent(ke);
	}

	/**
	 * Merges the two queues by event time, oldest first; on equal times the key event goes first
	 * because the comparison is strict. Example: touches at 10 and 30 with a key at 20 are handled
	 * as touch 10, key 20, touch 30. Polling continues until both queues are empty, so events
	 * added during the loop are handled too.
	 */
	public void processEvents() {
		MotionHelper me = touch_events.poll();
		KeyEvent ke = key_events.poll();

		while (me != null || ke != null) {
			if (me != null
					&& (ke == null || me.getEventTime() < ke.getEventTime())) {
				processTouchEvent(me);
				me = touch_events.poll();
			} else {
				processKeyEvent(ke);
				ke = key_events.poll();
			}
		}
	}

	/**
	 * Only the touch queue is cleared; queued key events survive a pause and are delivered on the
	 * next processEvents.
	 */
	public void onPause() {
		touch_events.clear();
		if (useSensorService)
			_sensorManager.unregisterListener(this);
	}

	public void onResume() {
		touch_events.clear();
		if (useSensorService)
			_sensorManager.registerListener(this, _sensor,
					SensorManager.SENSOR_DELAY_GAME);
	}

	public void ignoreEvents() {
		// Discards everything queued without calling any handler.
		while (touch_events.poll() != null)
			;
		while (key_events.poll() != null)
			;
	}

	/**
	 * Starts from ROTATION_0 below API 11 and ROTATION_270 otherwise, then from API 8 asks the
	 * display for its real rotation through reflection; if that call throws, the starting value
	 * stays. Example: on API 9 the value starts at ROTATION_0 and is replaced by getRotation's
	 * result.
	 */
	private void adjustScreenRotation() {

		apiLevel = getAndroidSDKVersion();
		display = Doodle.activity.getWindowManager()
				.getDefaultDisplay();
		Class displayClass = display.getClass();
		if (apiLevel < 11) {
			rotation_direction = Surface.ROTATION_0;
		} else
			rotation_direction = Surface.ROTATION_270;

		if (apiLevel >= 8) {
			try {
				// calls Display.getRotation() through reflection
				Method getRotation = displayClass.getMethod("getRotation");
				rotation_direction = (Integer) getRotation.invoke(display);
				Log.v("DoodleEngine", "apilevel:  " + apiLevel
						+ "  rotation_direction:   " + rotation_direction);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Parses Build.VERSION.SDK as an integer and returns 0 when it is not numeric, which
	 * adjustScreenRotation treats as below API 8.
	 */
	public int getAndroidSDKVersion() {
		int version = 0;
		try {
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		return version;
	}
}
