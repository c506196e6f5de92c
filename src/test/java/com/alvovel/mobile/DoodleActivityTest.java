package com.alvovel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.calsatia.breakblock.GameHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DoodleActivityTest {
	private Bitmap shot;

	/**
	 * The next frame's pixels reach the listener as a bitmap of the surface, GL's bottom
	 * row at the bottom and its bytes r, g, b, a as the colour 0xAARRGGBB.
	 */
	@Test
	public void screenShotHandsTheNextFrameToItsListener() {
		GameHost host = new GameHost();
		RecordingGL rec = new RecordingGL().install();
		// The bytes r, g, b, a that glReadPixels hands back for every pixel of the bottom row.
		rec.pixel = new byte[] { 0x11, 0x22, 0x33, (byte) 0xff };
		host.activity.screenShot(screen -> shot = screen);
		// Nothing is read until a frame runs.
		assertNull(shot);
		host.frame();
		// 6408 and 5121 are GL_RGBA and GL_UNSIGNED_BYTE; 480 by 800 is the host's surface.
		assertTrue(rec.calls.contains("glReadPixels 0 0 480 800 6408 5121"));
		assertEquals(480, shot.getWidth());
		assertEquals(800, shot.getHeight());
		// GL's bottom row becomes the bitmap's last row, 799; every other row reads 0.
		assertEquals(0xff112233, shot.getPixel(7, 799));
		assertEquals(0, shot.getPixel(7, 798));
		// one shot a call
		shot = null;
		host.frame();
		assertNull(shot);
	}

	/**
	 * A new surface (a lost GL context) hands the renderer a new GL: every texture is made and
	 * loaded again in it, and the scene draws with the new names.
	 */
	@Test
	public void aNewSurfaceReloadsEveryTextureIntoTheNewGL() {
		GameHost host = new GameHost();
		RecordingGL before = new RecordingGL().install();
		host.frame();
		RecordingGL after = new RecordingGL();
		// Does what GLSurfaceView does after the context is lost: created, then changed.
		host.activity.onSurfaceCreated(after.gl, null);
		host.activity.onSurfaceChanged(after.gl, 480, 800);
		host.untilLoaded();
		host.frame();
		assertFalse(after.quads.isEmpty());
		assertTrue(after.calls.contains("glGenTextures 1"));
		List<Integer> names = new ArrayList<Integer>(before.quadTextures);
		names.retainAll(after.quadTextures);
		assertEquals(Collections.emptyList(), names);
		// Every new name is above every old one, so none was reused.
		assertTrue(Collections.min(after.quadTextures) > Collections.max(before.quadTextures));
	}
}
