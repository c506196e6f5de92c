/*
 * Owns four full-screen overlay views on top of the game activity (manual, high-score list,
 * feature game, google_ads) and launches rating, leaderboard and score-submission screens. It runs
 * as a singleton Handler. Public methods may be called from any thread: each posts a message code
 * to the UI thread, and handleMessage then does the view or activity work there. Boolean flags
 * record the requested visibility, so repeated show or hide calls send nothing. onCreate builds
 * the instance for an activity, getInstance builds one lazily, and onDestory drops it.
 */
package com.calsatia.breakblock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.cat.blockbattle.R;
import com.doodlemobile.gamecenter.GameCenterActivity;
import com.doodlemobile.gamecenter.ScoreSubmit;
import com.doodlemobile.gamecenter.featurescreen.FeatureScreen;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;
import com.alvovel.mobile.Doodle;

public class DoodleHelper extends Handler 
{
	/**
	 * Replaced by every onCreate, built by getInstance when absent, and cleared by onDestory.
	 */
	private static DoodleHelper _singleInstance;
	
	public static DoodleHelper getInstance()
	{
		// Passing null makes the constructor fall back to Doodle.activity.
		if (_singleInstance == null)
			_singleInstance = new DoodleHelper(null);
		return _singleInstance;
	}
	
	public static void onCreate(Activity activity)
	{
		// Always builds a new instance, inflating and adding a fresh set of overlay views to the
		// given activity.
		_singleInstance = new DoodleHelper(activity);
	}
	
	public static void onDestory()
	{
		if (_singleInstance != null)
		{
			// Drops the view references and the instance, so the next onCreate or getInstance
			// builds new ones.
			_singleInstance.manual_layout = null;
			_singleInstance.score_layout = null;
			_singleInstance.feature_game = null;
			_singleInstance.google_ads = null;
			_singleInstance = null;
		}
	}
	
	private View manual_layout;
	private View score_layout;
	private View feature_game;
	private View google_ads;
	
	/**
	 * These codes share one switch in handleMessage, so each value must stay distinct.
	 */
	private static final int SHOW_MANUAL_PAGE = 0;
	private static final int HIDE_MANUAL_PAGE = 1;
	private static final int SHOW_SCORE_PAGE = 2;
	private static final int HIDE_SCORE_PAGE = 3;
	private static final int SHOW_FEATURE_GAME = 5;
	private static final int HIDE_FEATURE_GAME = 7;
	private static final int SHOW_GOOGLE_ADS = 8;
	private static final int HIDE_GOOGLE_ADS = 9;
	
	private static final int RATING_GAME = 11;
	private static final int OPEN_LEADER_BOARD = 12;
	private static final int SUBMIT_SCORE = 13;
	private static final int SHOW_FREATURE_BIG_PICTURE = 14;
	private static final int HIDE_FREATURE_BIG_PICTURE = 15;
	
	/**
	 * Each flag is set when the request is made, before the message is handled. A second show
	 * before the first is handled is therefore a no-op.
	 */
	boolean manual_page_show = false;
	boolean score_page_show = false;
	boolean feature_game_show = false;
	boolean google_ads_show = false;
	/**
	 * Set by the submit methods. SUBMIT_SCORE replaces it with the highest stored score when the
	 * table has rows, then submits it as an int.
	 */
	private long score = 0;
	
	public DoodleHelper(Activity activity)
	{
		if (activity == null)	activity = Doodle.activity;
		// Each overlay is inflated and added full screen with addContentView. Ones added later
		// draw on top: manual, then scores, then feature game, then ads.
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		manual_layout = inflater.inflate(R.layout.manual,null);
		ScrollView mainLayout = (ScrollView) manual_layout.findViewById(R.id.how_to_play);
		mainLayout.setHorizontalScrollBarEnabled(false);
		mainLayout.setVerticalScrollBarEnabled(false);
		activity.addContentView(manual_layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		score_layout = inflater.inflate(R.layout.high_scores,null);
		ListView mListView = (ListView) score_layout.findViewById(R.id.high_score);
		mListView.setHorizontalScrollBarEnabled(false);
		mListView.setVerticalScrollBarEnabled(false);
		activity.addContentView(score_layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		// The score page's own submit button sends the value currently held in score.
		Button submit_score = (Button)score_layout.findViewById(R.id.score_page_submit);
		submit_score.setOnClickListener(new View.OnClickListener() 
		{				
			@Override
			public void onClick(View v)
			{
				internalSendMessage(SUBMIT_SCORE);
			}
		});
		
		feature_game = inflater.inflate(R.layout.featuregame,null);
		activity.addContentView(feature_game,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		google_ads = inflater.inflate(R.layout.google_ads_view,null);
		activity.addContentView(google_ads,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		// Every overlay starts hidden, and the flags below are set to match.
		feature_game.setVisibility(View.GONE);
		google_ads.setVisibility(View.GONE);
		manual_layout.setVisibility(View.GONE);
		score_layout.setVisibility(View.GONE);
		manual_page_show = false;
		score_page_show = false;
		feature_game_show = false;
		google_ads_show = false;
	}
	
	/**
	 * The message is queued, not handled inline. Callers on any thread return at once, and
	 * handleMessage runs later on this Handler's looper.
	 */
	private void internalSendMessage(final int arg)
	{
		Doodle.activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				sendEmptyMessage(arg);				
			}
		});
	}
	
	
	public void ratingMyGame()
	{
		internalSendMessage(RATING_GAME);
	}
	
	/**
	 * Each show or hide pair sends a message only when its flag changes state.
	 */
	public void showManualPage()
	{
		if (!manual_page_show)
		{
			manual_page_show = true;
			internalSendMessage(SHOW_MANUAL_PAGE);
		}
	}
	
	public void hideManualPage()
	{
		if (manual_page_show)
		{
			manual_page_show = false;
			internalSendMessage(HIDE_MANUAL_PAGE);
		}
	}
	
	public void showScorePage()
	{
		if (!score_page_show)
		{
			score_page_show = true;
			internalSendMessage(SHOW_SCORE_PAGE);
		}
	}
	
	public void hideScorePage()
	{
		if (score_page_show)
		{
			score_page_show = false;
			internalSendMessage(HIDE_SCORE_PAGE);
		}
	}
	
	/**
	 * This path has no flag. It shows the big picture after 1 second and hides it after 5 seconds.
	 * If it is called twice, handling the first show removes the second pending show, because
	 * handleMessage ends with removeMessages.
	 */
	public void showFeatureScreen()
	{
		Doodle.activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				sendEmptyMessageDelayed(SHOW_FREATURE_BIG_PICTURE,1000);
				sendEmptyMessageDelayed(HIDE_FREATURE_BIG_PICTURE,5000);
			}
		});
	}
	
	public void showFeatureGame()
	{
		if (!feature_game_show)
		{
			feature_game_show = true;
			internalSendMessage(SHOW_FEATURE_GAME);
		}
	}
	
	public void hideFeatureGame()
	{
		if (feature_game_show)
		{
			feature_game_show = false;
			internalSendMessage(HIDE_FEATURE_GAME);
		}
	}
	
	public void showGoogleAds()
	{
		if (!google_ads_show)
		{
			google_ads_show = true;
			internalSendMessage(SHOW_GOOGLE_ADS);
		}
	}
	
	public void hideGoogleAds()
	{
		if (google_ads_show)
		{
			google_ads_show = false;
			internalSendMessage(HIDE_GOOGLE_ADS);
		}
	}
	
	public void openLeaderBoard()
	{
		internalSendMessage(OPEN_LEADER_BOARD);
	}
	
	public void submitScore(long mScore)
	{
		score = mScore;
		internalSendMessage(SUBMIT_SCORE);
	}
	
	/**
	 * Sends the same message as submitScore. The leaderboard opens from the success callback in
	 * SUBMIT_SCORE.
	 */
	public void submitScoreAndOpenLeaderBoards(long mScore)
	{
		score = mScore;
		internalSendMessage(SUBMIT_SCORE);
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		// Any exception is printed; in that case the removeMessages call at the end is skipped.
		try
		{
			switch(msg.what)
			{
			case SHOW_FREATURE_BIG_PICTURE:
				FeatureScreen.SetOnFeatureScreen(Doodle.activity, 10);
				break;
			case HIDE_FREATURE_BIG_PICTURE:
				FeatureScreen.setInactiveThisTime();
				break;
			case SUBMIT_SCORE:
			{
				// Sorted by score descending, so the first row holds the highest stored score.
				Cursor c = Doodle.activity.managedQuery(BreakBlockContentProvider.CONTENT_SCORERANK_URI, 
								new String[]{"score"}, null, null, "score desc");
				if (c != null)
				{
					if (c.getCount() != 0)
					{
						c.moveToFirst();
						if (!c.isNull(0))
							score = c.getInt(0);
					}
				}
				try
				{
					// The dialog stays up until either the success or the failure callback
					// dismisses it.
					final ProgressDialog mInitDialog = ProgressDialog.show(Doodle.activity,
							Doodle.activity.getResources().getString(R.string.dm_submit_score_title),
							Doodle.activity.getResources().getString(R.string.dm_submit_score_text));
				
					ScoreSubmit s = new ScoreSubmit();
					s.submit(Doodle.activity.getBaseContext(), (int)score);
					s.setOnSubmitScoreListener(new ScoreSubmit.onSubmitScoreListener() 
					{					
						@Override
						public void onSuccess() 
						{
							if (mInitDialog != null && mInitDialog.isShowing())
							{
								mInitDialog.dismiss();
							}
							
							Intent intent = new Intent(Doodle.activity, GameCenterActivity.class);
							// The game-center activity opens on the profile screen the first time
							// and on the leaderboard after that.
							if (GameCenterPrefences.getIsFirstOpen())
							{
								intent.putExtra("classname", "com.doodlemobile.gamecenter.ProfileActivity");
							}
							else
							{
								intent.putExtra("classname", "com.doodlemobile.gamecenter.LeaderBoardActivity");
							}
							Doodle.activity.startActivity(intent);
						}
						
						@Override
						public void onFailed(int errorCode) 
						{
							if (mInitDialog != null && mInitDialog.isShowing())
							{
								mInitDialog.dismiss();
							}							
						}
					});
				}
				catch(Exception e)
				{
					
				}
			}
			break;
			case OPEN_LEADER_BOARD:
			{
				Intent intent = new Intent(Doodle.activity, GameCenterActivity.class);
				if (GameCenterPrefences.getIsFirstOpen())
				{		
					intent.putExtra("classname","com.doodlemobile.gamecenter.ProfileActivity");
					// Each target gets its own request code, so a result handler can tell them
					// apart.
					Doodle.activity.startActivityForResult(intent, 100001);
				}
				else
				{				
					intent.putExtra("classname", "com.doodlemobile.gamecenter.LeaderBoardActivity");	
					Doodle.activity.startActivityForResult(intent, 100002);
				}
			}
			break;
			case RATING_GAME:
			{
				Intent intent = new Intent(Intent.ACTION_VIEW); 
				// Builds a market-scheme URI from the package name. If nothing can open it, the
				// exception is caught and a toast is shown.
				String referrer = "market://details?id="+Doodle.activity.getPackageName();
				intent.setData(Uri.parse(referrer)); 
				try
				{
					Doodle.activity.startActivity(intent);
				}
				catch(Exception e)
				{
					Toast.makeText(Doodle.activity, "Market Not Work", Toast.LENGTH_LONG).show();
				}
			}
			break;
			case SHOW_MANUAL_PAGE:	
			{
				manual_layout.setVisibility(View.VISIBLE);
				manual_layout.startAnimation(AnimationUtils.loadAnimation(Doodle.activity, 
						R.layout.slide_in_main_menu));
			}
			break;
			case HIDE_MANUAL_PAGE:
			{
				manual_layout.setVisibility(View.GONE);
			}
			break;
			case SHOW_SCORE_PAGE:
			{
				score_layout.setVisibility(View.VISIBLE);
				ListView mListView = (ListView) score_layout.findViewById(R.id.high_score);	
				// Queries again on every show, with all columns. That includes _id, which
				// SimpleCursorAdapter needs.
				Cursor c = Doodle.activity.managedQuery(BreakBlockContentProvider.CONTENT_SCORERANK_URI,
								null, null, null, "score desc");
				
				// The cursor of the page shown before is closed.
				if (mListView.getAdapter() != null) {
					Cursor old = ((SimpleCursorAdapter) mListView.getAdapter()).getCursor();
					// The cursor is unmanaged before closing, so the activity will not try to
					// requery or close it again.
					Doodle.activity.stopManagingCursor(old);
					old.close();
				}
				// Columns bind to views by position: slevel to start_level, flevel to
				// finish_level, speed to level_difficulty, score to level_score.
				mListView.setAdapter(new SimpleCursorAdapter(Doodle.activity, R.layout.score_item, c, 
						new String[] { "slevel", "flevel", "speed", "score"},
						new int[] { R.id.start_level, R.id.finish_level,R.id.level_difficulty,R.id.level_score }));				
				score_layout.startAnimation(AnimationUtils.loadAnimation(Doodle.activity, 
						R.layout.slide_in_main_menu));
			}
			break;
			case HIDE_SCORE_PAGE:
			{
				score_layout.setVisibility(View.GONE);
			}
			break;
			case SHOW_GOOGLE_ADS:
			{
				google_ads.setVisibility(View.VISIBLE);
			}
			break;
			case HIDE_GOOGLE_ADS:
			{
				google_ads.setVisibility(View.GONE);
			}
			break;
			case SHOW_FEATURE_GAME:
			{
				Log.w("tag","------- show feature game");
				feature_game.setVisibility(View.VISIBLE);
			}
			break;
			case HIDE_FEATURE_GAME:
			{
				Log.w("tag","------- hide feature game");
				feature_game.setVisibility(View.GONE);
			}
			break;
			}
			// Drops any still-queued messages with the same code, so a duplicate delayed request
			// does not run again.
			removeMessages(msg.what);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
