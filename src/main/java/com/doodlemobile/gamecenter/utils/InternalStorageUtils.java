/*
 * Reads, writes and deletes named files in the app's private internal storage through the given
 * Context.
 */
package com.doodlemobile.gamecenter.utils;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class InternalStorageUtils
{

	/**
	 * Sizes the buffer with available() and fills it with one read. It returns null for an empty
	 * file or on any error (printed, not thrown), so callers cannot tell missing from empty.
	 */
	public static byte[] getFile(String filename, Context context)
	{
		byte[] bytes = null;

		try {
			FileInputStream fis = context.openFileInput(filename);
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			fis.close();

			if (buffer.length != 0) {
				bytes = buffer;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bytes;
	}

	/**
	 * Replaces any existing file of that name; write errors reach the caller, and the stream is
	 * closed either way.
	 */
	public static void saveFile(String filename, byte[] data, Context context) throws Exception
	{
		FileOutputStream fos = context.openFileOutput(filename,
				Context.MODE_PRIVATE);
		try {
			fos.write(data);
			fos.flush();
		} finally {
			fos.close();
		}
	}

	public static void deleteFile(String filename, Context context)
	{
		// Errors are printed rather than passed to the caller.
		try {
			context.deleteFile(filename);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
