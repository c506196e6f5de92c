package com.alvovel.mobile.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvovel.mobile.RecordingGL;
import com.alvovel.mobile.math.Vector3;
import com.calsatia.breakblock.GameHost;
import com.calsatia.breakblock.scene.SelectScene;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
	/**
	 * On a 960 x 1600 surface the game's 480 x 800 camera takes touches to world units (y down), so
	 * a tap on Play's pixels opens the select scene; its level list (world 40, 20, 400 x 580) is
	 * clipped to the surface pixels it covers, counted from the bottom as glScissor takes them.
	 */
	@Test
	public void theGameCameraMapsTheSurfaceToTheWorldBothWays() {
		GameHost host = new GameHost();
		// The surface now has two pixels per world unit.
		host.activity.onSurfaceChanged(host.gl, 960, 1600);
		OrthographicCamera camera = new OrthographicCamera(480, 800);
		camera.position.set(240, 400, 0);
		camera.update();
		// The bottom-right surface pixel maps to the world's far corner (480, 800), so y grows
		// downward in both.
		Vector3 corner = new Vector3().set(960, 1600, 0);
		camera.unproject(corner);
		assertEquals(480, corner.x, 1e-3);
		assertEquals(800, corner.y, 1e-3);

		host.frames(20);
		// Pixel (480, 720) is world (240, 360).
		host.tap(480, 720);
		host.frames(20);
		assertTrue(host.scene() instanceof SelectScene);
		host.untilLoaded();
		RecordingGL rec = new RecordingGL().install();
		host.frame();
		List<String> clipping = new ArrayList<String>();
		for (String call : rec.calls)
			if (call.startsWith("glScissor") || call.endsWith(" " + GL10.GL_SCISSOR_TEST))
				clipping.add(call);
		// World x 40, width 400 and height 580 double to 80, 800 and 1160. The list's bottom edge
		// is at world 600, which is pixel 1200 from the top, or 1600 - 1200 = 400 from the bottom.
		assertEquals("[glEnable 3089, glScissor 80 400 800 1160, glDisable 3089]", clipping.toString());
	}
}
