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
		// An asset path that does not exist.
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
		// A failed load also clears the texture's active flag.
		assertFalse(missing.isActived());
	}

	/** Stopping right after a start, before the loader has taken its textures, ends the loading. */
	@Test
	public void stopLoadingRightAfterTheStartEndsTheLoading() throws Exception {
		new GameHost();
		Texture texture = new Texture("rate.png");
		texture.active();
		// The private lock is read by reflection so the test can hold it.
		Object lock = GameHost.field(new HWResourceManager(), "lock");
		Thread stopper = new Thread(() -> {
			// holding the lock, the loader can't begin before the stop
			synchronized (lock) {
				HWResourceManager.startLoading();
				HWResourceManager.stopLoading();
			}
		});
		stopper.start();
		// A bounded wait: if stopLoading hangs, the assertion below fails instead of blocking the
		// run.
		stopper.join(10000);
		assertFalse("stopLoading returned", stopper.isAlive());
		assertFalse(HWResourceManager.isLoading());
	}
}
