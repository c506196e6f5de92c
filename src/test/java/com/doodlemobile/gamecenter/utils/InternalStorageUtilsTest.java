/*
 * Checks InternalStorageUtils on the application context: a missing file reads as null, a second
 * save replaces the first save's bytes, saving an empty array makes the file read back as null,
 * and deleting a file that is already gone raises nothing.
 */
package com.doodlemobile.gamecenter.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Files in internal storage are saved (replacing), read and deleted; empty reads as none. */
@RunWith(RobolectricTestRunner.class)
public class InternalStorageUtilsTest {
	@Test
	public void savesReplacesReadsAndDeletes() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		assertNull(InternalStorageUtils.getFile("pic", context));
		InternalStorageUtils.saveFile("pic", new byte[] { 1, 2, 3, 4 }, context);
		InternalStorageUtils.saveFile("pic", new byte[] { 5, 6 }, context);
		assertArrayEquals(new byte[] { 5, 6 }, InternalStorageUtils.getFile("pic", context));
		// An empty save reads back the same as no file at all.
		InternalStorageUtils.saveFile("pic", new byte[0], context);
		assertNull(InternalStorageUtils.getFile("pic", context));
		InternalStorageUtils.deleteFile("pic", context);
		InternalStorageUtils.deleteFile("pic", context); // gone already: no error
		assertNull(InternalStorageUtils.getFile("pic", context));
	}
}
