/*
 * Lazily created singleton that returns one level's raw line of text from a bundled asset file,
 * picking the file by scene number.
 */
package com.calsatia.breakblock.scene;

import android.util.Log;

import com.alvovel.mobile.Doodle;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LevelManager {
	public static LevelManager _singleInstance;
	
	public static LevelManager getInstance() {
		if (_singleInstance == null) {
			_singleInstance = new LevelManager();
		}
		
		return _singleInstance;
	}
	
	private LevelManager() {
	}
	
	
	/**
	 * Levels are 1-based line numbers, so level 3 returns the third line. A level below 1, a level
	 * past the last line, or an I/O failure gives null. Scene 0 reads one asset and any other
	 * scene reads the other.
	 */
	public String loadData(int level, int scene) {
		
		try {
			InputStream is;
			if (scene == 0) {
				is = Doodle.activity.getAssets().open("data/levels_meya.txt");
			}
			else { 
				is = Doodle.activity.getAssets().open("data/levels_china.txt");
			}
			DataInputStream dis = new DataInputStream(is);
			try {
				String s;
				int lineNumber = 0;
				while ((s = dis.readLine()) != null) {
					lineNumber++;
					if (lineNumber == level) 
						return s;
				}
			} finally {
				// Runs even on the early return of the matching line.
				dis.close();
			}
			
		} catch (IOException e) {
			Log.w("tag", "Open levels.txt error");
		}
		
		return null;
	}
}
