/*
 * Static helpers check, read, write and delete files by path. getFile loads a whole file into a
 * byte array, returning null on any error, while saveFile makes sure the fixed directory exists,
 * then overwrites the target and reports success as a boolean. The only shared state is the
 * directory constant.
 */
package com.doodlemobile.gamecenter.featuregames;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 读写sdcard文件
 */
public class SDCardUtils {

	/**
	 * A relative path, so it resolves against the process working directory.
	 */
	public static final String SDCARD_DIR = "sdcard/.doodlemobile_featureviewnew/";

	/**
	 * 检测Sdcard是否存在
	 * 
	 * @return boolean
	 */
	public static boolean hasSDCard() {
		return (Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 文件是否存在
	 * 
	 * @param url
	 * @return boolean
	 */
	public static boolean isFileExist(String url) {

		File file = new File(url);

		return file.exists();
	}

	/**
	 * 获取文件
	 * 
	 * @param url
	 * @return byte[]
	 */
	public static byte[] getFile(String url) {

		byte[] buffer = null;

		File file = new File(url);

		try {
			InputStream in = new FileInputStream(file);
			try {

				buffer = new byte[in.available()];
				in.read(buffer);
			} catch (FileNotFoundException e) {

				return null;
			} finally {

				in.close();
			}
		} catch (Exception e) {
			// A missing file throws at the stream constructor, outside the inner try, so it lands
			// here and the method returns null.
			buffer = null;
		}
		return buffer;
	}

	/**
	 * 保存文件
	 * 
	 * @param url
	 * @param data
	 * @return boolean
	 */
	public static boolean saveFile(String url, byte[] data) {

		try {

			File imageFile = new File(url);

			if (!isFileExist(SDCARD_DIR)) {

				// mkdir creates only the final directory level.
				new File(SDCARD_DIR).mkdir();
			}

			if (!imageFile.exists()) {

				try {
					imageFile.createNewFile();
				} catch (Exception e1) {

					e1.printStackTrace();
					return false;
				}
			}

			FileOutputStream fos;
			try {
				// Passing false truncates any existing content instead of appending.
				fos = new FileOutputStream(imageFile, false);
			} catch (Exception e) {

				e.printStackTrace();
				return false;
			}
			try {
				fos.write(data);
				fos.flush();
			} catch (FileNotFoundException e) {

				e.printStackTrace();
				return false;
			} finally {
				try {
					// A failed close also makes the method return false.
					fos.close();
				} catch (Exception e) {

					e.printStackTrace();
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 删除文件
	 * 
	 * @param url
	 *            文件路径
	 */
	public static void delete(String url) throws Exception {

		File file = new File(url);

		// A missing file is a no-op.
		if (file.exists()) {

			file.delete();
		}
	}

}
