/*
 * Keeps game settings in static fields that are copied to and from a private SharedPreferences
 * file named by settingFile. init() loads the stored values into the fields, and each setter
 * writes its field back with a synchronous commit, so init() must run after Doodle.activity is set
 * and before the getters are relied on. selectScene picks between two campaign tracks:
 * getCampaignLevel, getMaxLevel and setCampaignLevel read or write the first or second set of
 * fields depending on its value. gameTimes is a counter held only in memory.
 */
package com.calsatia.breakblock;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvovel.mobile.Doodle;

public class GamePreference {

    private static final String settingFile = "settings";
    private static String mPlayerName = "Unknown";
    private static int mSelectedLevel = 1;
    private static int mLevelDifficulty = 2;
    private static int mCampaignLevel = 1;
    /**
     * mMaxLevel and mMaxLevel2 are never loaded or stored, and no method here assigns them, so
     * they keep these values.
     */
    private static int mMaxLevel = 80;
    
    private static int mCampaignLevel2 = 1;
    private static int mMaxLevel2 = 65;

    private static int selectScene = 0;
    
    /**
     * Not persisted, so it starts at 0 in every new process as well as after initGameTime().
     */
    private static int gameTimes = 0;
    
    public static void init() {
        final SharedPreferences prefs = Doodle.activity.getSharedPreferences(settingFile, Context.MODE_PRIVATE);
        mPlayerName = prefs.getString("player", "Unknown");
        mCampaignLevel = prefs.getInt("campaignLevel", 1);
        mSelectedLevel = prefs.getInt("selectedLevel", 1);
        mLevelDifficulty = prefs.getInt("levelDifficulty", 2);
        // This key must match the one written in setCampaignLevel exactly, or saved progress for
        // the second track is not found again.
        mCampaignLevel2 = prefs.getInt("capaignLevel_two", 1);
        selectScene = prefs.getInt("select_scene", 0);
    }
    
    public static void initGameTime() {
    	gameTimes=0;
    }
    
    public static void increaseGameTime() {
    	gameTimes++;
    }
    
    public static int getGameTimes() {
    	return gameTimes;
    }
    
    public static int getSelectScene() {
    	return selectScene;
    }

    public static void setSelectScene(int selectscene) {
    	// Writes only when the value changes, which skips a disk commit when the same scene is
    	// chosen again.
    	if (selectscene != selectScene) {
    		selectScene = selectscene;
            final SharedPreferences prefs = Doodle.activity.getSharedPreferences(settingFile, Context.MODE_PRIVATE);
            prefs.edit().putInt("select_scene", selectScene).commit();
    	}
    }

    public static String getPlayerName() {
    	return mPlayerName;
    }

    public static int getCampaignLevel() {
        // Any value other than 0 selects the second track here, while getMaxLevel switches only on
        // 1; for example, selectScene 2 gives mCampaignLevel2 but a max level of 80.
        return (selectScene == 0) ? mCampaignLevel : mCampaignLevel2;
    }

    public static int getMaxLevel() {
    	return (selectScene == 1) ? mMaxLevel2 : mMaxLevel;
    }

    public static int getSelectLevel() {
    	return mSelectedLevel;
    }
    
    public static int getLevelDifficulty() {
    	return mLevelDifficulty;
    }
    
    public static void setPlayerName(String name) {
        mPlayerName = name;
        final SharedPreferences prefs = Doodle.activity.getSharedPreferences(settingFile, Context.MODE_PRIVATE);
        prefs.edit().putString("player", mPlayerName).commit();
    }

    public static void setCampaignLevel(int level) {
        // Which field and key are written depends on selectScene at call time, so setSelectScene
        // must come first when switching tracks.
        final SharedPreferences prefs = Doodle.activity.getSharedPreferences(settingFile, Context.MODE_PRIVATE);
        if (selectScene == 0) {
	        mCampaignLevel = level;
	        prefs.edit().putInt("campaignLevel", mCampaignLevel).commit();
        } else {
        	mCampaignLevel2 = level;
	        prefs.edit().putInt("capaignLevel_two", mCampaignLevel2).commit();
        }
    }
    
    public static void setSelectLevel(int level) {
        mSelectedLevel = level;
        final SharedPreferences prefs = Doodle.activity.getSharedPreferences(settingFile, Context.MODE_PRIVATE);
        prefs.edit().putInt("selectedLevel", mSelectedLevel).commit();
    }
    
    public static void setLevelDifficulty(int difficulty) {
    	mLevelDifficulty = difficulty;
        final SharedPreferences prefs = Doodle.activity.getSharedPreferences(settingFile, Context.MODE_PRIVATE);
        prefs.edit().putInt("levelDifficulty", mLevelDifficulty).commit();
    }
}
