package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.doodlemobile.gamecenter.model.GameCenterPrefences;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Stand-in for the Doodle Mobile SDK's game-center screens, whose server is not rebuilt. The
 * "classname" extra names the screen it opens with (ProfileActivity, LeaderBoardActivity,
 * FriendsActivity; profile when absent); the tabs on top switch between them. The scores are the
 * ones ScoreSubmit kept; there are no friends without the server. Opening it ends the first open.
 */
public class GameCenterActivity extends Activity {

	public static final String PROFILE = "com.doodlemobile.gamecenter.ProfileActivity";
	public static final String LEADERBOARD = "com.doodlemobile.gamecenter.LeaderBoardActivity";
	public static final String FRIENDS = "com.doodlemobile.gamecenter.FriendsActivity";

	private FrameLayout mContent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DoodleMobileSettings.getInstance(this);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout tabs = new LinearLayout(this);
		tabs.setOrientation(LinearLayout.HORIZONTAL);
		tabs.addView(newTab("Profile", PROFILE), new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		tabs.addView(newTab("Leaderboard", LEADERBOARD), new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		tabs.addView(newTab("Friends", FRIENDS), new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mContent = new FrameLayout(this);
		root.addView(mContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				0, 1));
		setContentView(root);

		String classname = getIntent().getStringExtra("classname");
		showScreen(classname == null ? PROFILE : classname);

		GameCenterPrefences.setIsFirstOpen(false);
	}

	private Button newTab(String label, final String classname) {
		Button tab = new Button(this);
		tab.setText(label);
		tab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showScreen(classname);
			}
		});
		return tab;
	}

	private void showScreen(String classname) {
		mContent.removeAllViews();
		ArrayList<Integer> scores = ScoreSubmit.getScores();
		Collections.sort(scores, Collections.reverseOrder());

		if (LEADERBOARD.equals(classname)) {
			setTitle("Leaderboard");
			ArrayList<String> rows = new ArrayList<String>();
			for (int i = 0; i < scores.size(); i++) {
				rows.add((i + 1) + ".  " + scores.get(i));
			}
			ListView list = new ListView(this);
			list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
					rows));
			mContent.addView(list);
		} else if (FRIENDS.equals(classname)) {
			setTitle("Friends");
			mContent.addView(newText("No friends yet."));
		} else {
			setTitle("Profile");
			mContent.addView(newText(scores.isEmpty() ? "No score submitted yet."
					: "Best score: " + scores.get(0) + "\nScores submitted: " + scores.size()));
		}
	}

	private TextView newText(String text) {
		TextView view = new TextView(this);
		view.setText(text);
		return view;
	}

}
