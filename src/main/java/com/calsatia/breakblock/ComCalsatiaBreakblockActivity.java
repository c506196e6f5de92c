/*
 * Hosts the engine. It installs BreakBlock and a loading screen, and rebuilds the overlay helper
 * for this activity. Background music runs only while the window has focus and the activity is not
 * paused.
 */
package com.calsatia.breakblock;

import android.os.Bundle;

import com.calsatia.breakblock.sound.AudioController;
import com.alvovel.mobile.DoodleActivity;

public class ComCalsatiaBreakblockActivity extends DoodleActivity
{
	boolean has_forcus = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initialize(new BreakBlock(), true);
		setLoading(new XLoading());
		// Clears any helper left from an earlier activity before building one whose overlays
		// attach to this activity.
		DoodleHelper.onDestory();
		DoodleHelper.onCreate(this);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Remembered so onResume restarts music only when the window already has focus.
		has_forcus = hasFocus;
		if (hasFocus)
		{
			if (!AudioController.getInstance().isMuteMusic())
				AudioController.getInstance().playMusic(null,true);
		}
		else
		{
			AudioController.stopMusic();
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		if (has_forcus)
		{
			if (!AudioController.getInstance().isMuteMusic())
				AudioController.getInstance().playMusic(null,true);
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Music stops on every pause, whatever the focus state.
		AudioController.stopMusic();
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
}
