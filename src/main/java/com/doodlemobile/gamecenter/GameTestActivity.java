/*
 * A demo activity that exercises the library. onCreate registers analytics, configures the feature
 * screen and logs the app version, then init wires buttons that open game center screens through
 * GameCenterActivity, submit a random score, show the promote dialog or open the more-games
 * screen. onStop closes the analytics started in onCreate.
 */
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.doodlemobile.gamecenter.featurescreen.FeatureScreen;

import java.util.Random;

public class GameTestActivity extends Activity {
	/**
	 * Dialog id shared by showDialog and onCreateDialog.
	 */
	public static final int DIALOG_PROMOTE_DIALOG = 100001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamecenter_main);
		DoodleMobileAnaylise.onCreate(this);

		// Order here: mark the feature screen inactive for this launch, register it on this
		// activity, then call setActiveFromDelay; the handler below toggles the same two states.
		FeatureScreen.setInactiveThisTime();
		FeatureScreen.SetOnFeatureScreen(this, 10,true);

		FeatureScreen.setActiveFromDelay();
		DoodleMobilePublic.setFeatureViewRefreshTime(10);
		Log.i("platform", "appVerName = "
				+ DoodleMobilePublic.getAppVersionName()
				+ "; appVerCode = "
				+ DoodleMobilePublic.getAppVersionCode());
		init();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A message with what == 1 calls setActiveFromDelay; any other value marks the screen
			// inactive for this time.
			if (msg.what == 1) {
				FeatureScreen.setActiveFromDelay();
			}
			else {
				FeatureScreen.setInactiveThisTime();
			}
		}
	};

	void init() {
		findViewById(R.id.profile).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(GameTestActivity.this,
								GameCenterActivity.class);
						// The extra carries the fully qualified class name of the screen passed to
						// GameCenterActivity; the other game center buttons differ only in this
						// name.
						intent.putExtra("classname",
								"com.doodlemobile.gamecenter.ProfileActivity");
						startActivity(intent);

					}
				});
		findViewById(R.id.leaderboard).setOnClickListener(

		new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GameTestActivity.this,
						GameCenterActivity.class);
				intent.putExtra("classname",
						"com.doodlemobile.gamecenter.LeaderBoardActivity");
				startActivity(intent);
			}
		});
		findViewById(R.id.friends).setOnClickListener(

		new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GameTestActivity.this,
						GameCenterActivity.class);
				intent.putExtra("classname",
						"com.doodlemobile.gamecenter.FriendsActivity");
				startActivity(intent);
			}
		});

		findViewById(R.id.submitscore).setOnClickListener(

				new View.OnClickListener() {
					public void onClick(View v) {

						ScoreSubmit scoresub = new ScoreSubmit();
						Random random = new Random();
						// nextInt(100) excludes 100, so the score is in 0..99.
						int score = random.nextInt(100);
						scoresub.submit(
								GameTestActivity.this.getBaseContext(),
								score);
						// Success shows a toast; failure shows a toast with the numeric error
						// code.
						scoresub.setOnSubmitScoreListener(new ScoreSubmit.onSubmitScoreListener(){
							@Override
							public void onSuccess() {
								Toast toast = Toast.makeText(GameTestActivity.this
										.getBaseContext(), "Submit Score Success!",
										Toast.LENGTH_LONG);
								toast.show();
							}
							@Override
							public void onFailed(int error) {
								Toast toast = Toast.makeText(GameTestActivity.this
										.getBaseContext(), "Submit Score Error: "+ error,
										Toast.LENGTH_LONG);
								toast.show();
							}
						});

					}
				});
		findViewById(R.id.dialog).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// showDialog gets a managed PromoteDialog through onCreateDialog; the next
						// line also builds and shows a separate PromoteDialog directly.
						showDialog(DIALOG_PROMOTE_DIALOG);
						new PromoteDialog(GameTestActivity.this,R.style.NobackDialog).show();
					}
				});
		
		findViewById(R.id.moregames).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(GameTestActivity.this,
								MoreGamesActivity.class);
						startActivity(intent);

					}
				});
	}


	

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the DoodleMobileAnaylise.onCreate call made in onCreate.
		DoodleMobileAnaylise.onStop(this);

	}

	/**
	 * The framework calls this the first time showDialog is used with an id; any id other than
	 * DIALOG_PROMOTE_DIALOG falls back to the Activity default.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {

		case DIALOG_PROMOTE_DIALOG:

			return new PromoteDialog(this,R.style.NobackDialog);
		default:
			return super.onCreateDialog(id);
		}
	}

}
