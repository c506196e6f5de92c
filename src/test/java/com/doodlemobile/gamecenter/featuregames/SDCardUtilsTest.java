/*
 * Checks SDCardUtils against a real temporary folder: hasSDCard follows the shadowed external
 * storage state, a second save replaces the first file's bytes rather than appending to them,
 * delete removes the file, and saving into a directory that does not exist returns false.
 */
package com.doodlemobile.gamecenter.featuregames;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Files on the sd card are saved (replacing), read and deleted. */
@RunWith(RobolectricTestRunner.class)
public class SDCardUtilsTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void savesReplacesReadsAndDeletes() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(SDCardUtils.hasSDCard());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(SDCardUtils.hasSDCard());
		String path = new File(dir.getRoot(), "game.png").getPath();
		// Reading a file that does not exist yet yields null, not an empty array.
		assertNull(SDCardUtils.getFile(path));
		assertTrue(SDCardUtils.saveFile(path, new byte[] { 1, 2, 3, 4 }));
		assertTrue(SDCardUtils.saveFile(path, new byte[] { 5, 6 }));
		assertArrayEquals(new byte[] { 5, 6 }, SDCardUtils.getFile(path));
		SDCardUtils.delete(path);
		assertFalse(SDCardUtils.isFileExist(path));
		// The folder named no was never made, so this save fails.
		assertFalse(SDCardUtils.saveFile(new File(dir.getRoot(), "no/game.png").getPath(), new byte[] { 1 }));
	}
}
