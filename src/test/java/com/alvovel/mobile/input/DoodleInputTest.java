/*
 * Checks that DoodleInput reports accelerometer readings, with the axes changed by display
 * rotation, and drives the system vibrator. The accelerometer is added to the shadow sensor
 * manager before GameHost starts the game. A second DoodleInput is built after the display turns
 * to 90 degrees. One sensor event then reaches both instances, and each reports it in its own
 * orientation.
 */
package com.alvovel.mobile.input;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.Surface;
import android.view.View;

import com.alvovel.mobile.Doodle;
import com.calsatia.breakblock.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class DoodleInputTest {
	/**
	 * On a device with an accelerometer the game's input reports it, x flipped in portrait
	 * and the axes swapped in landscape; it vibrates as asked (the game enables the vibrator).
	 */
	@Test
	public void reportsTheAccelerometerAndVibrates() {
		Context app = RuntimeEnvironment.getApplication();
		ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		GameHost host = new GameHost();
		// This is the instance the game created at startup, in portrait.
		DoodleInput input = Doodle.input;
		// The rotation is set after the game's input exists, so only the new instance is built in
		// landscape.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		DoodleInput landscape = new DoodleInput(host.activity, new View(host.activity));
		// onResume is called so this instance receives the sensor events too.
		landscape.onResume();

		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 1, 2, 9 }).build());
		// In portrait, x is negated (1 becomes -1) while y and z are kept.
		assertArrayEquals(new float[] { -1, 2, 9 },
				new float[] { input.getAccelerometerX(), input.getAccelerometerY(), input.getAccelerometerZ() }, 0);
		// In landscape, x reports the raw y value (2), y reports the negated raw x (-1), and z is
		// unchanged.
		assertArrayEquals(new float[] { 2, -1, 9 },
				new float[] { landscape.getAccelerometerX(), landscape.getAccelerometerY(), landscape.getAccelerometerZ() }, 0);

		input.vibrate(30);
		Vibrator vibrator = (Vibrator) host.activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		// The requested 30 ms reaches the system Vibrator unchanged.
		assertEquals(30, shadowOf(vibrator).getMilliseconds());
		input.cancelVibrate();
		assertTrue(shadowOf(vibrator).isCancelled());
	}
}
