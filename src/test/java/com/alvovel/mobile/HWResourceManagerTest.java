package com.alvovel.mobile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvovel.mobile.graphics.Texture;
import com.calsatia.breakblock.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HWResourceManagerTest {
	/**
	 * Textures made active load on the loading thread and the frames; one whose asset is missing
	 * does not count as loaded, and the loading still ends.
	 */
	@Test
	public void loadingEndsWithTheMissingAssetNotLoaded() {
		GameHost host = new GameHost();
		RecordingGL rec = new RecordingGL().install();
		Texture missing = new Texture("no_such_picture.png");
		Texture present = new Texture("rate.png");
		missing.active();
		present.active();
		HWResourceManager.startLoading();
		assertTrue(HWResourceManager.isLoading());
		host.untilLoaded();
		assertFalse(HWResourceManager.isLoading());
		assertTrue(present.isLoaded());
		assertTrue(rec.calls.contains("glBindTexture 3553 " + present.getTextureId()));
		assertFalse(missing.isLoaded());
		assertFalse(missing.isActived());
	}
}
