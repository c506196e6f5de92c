package com.doodlemobile.gamecenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.TextView;

import com.doodlemobile.gamecenter.featuregames.FeatureGamesFactory;
import com.doodlemobile.gamecenter.model.feature.FeatureGame;

import java.util.ArrayList;

/**
 * Stand-in for the Doodle Mobile SDK's featured-game view: it shows one game of
 * FeatureGamesFactory's list (whose game server is not rebuilt) that is not installed yet, by
 * name, company and icon, and moves on to the next one every refresh time.
 */
public class FeatureView extends TextView {

	private static int gRefreshTime = 30;

	public String mLocation;
	private int mIndex = 0;

	private final Runnable mRefresh = new Runnable() {
		@Override
		public void run() {
			mIndex++;
			refresh();
			postDelayed(this, gRefreshTime * 1000L);
		}
	};

	public FeatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLocation = "featureview in " + context.getPackageName();
	}

	/**
	 * Seconds each game stays shown.
	 */
	public static void setRefreshTime(int seconds) {
		gRefreshTime = seconds;
	}

	/**
	 * The game shown, or null when the list holds no game that is not installed.
	 */
	public FeatureGame getFeatureGame() {
		ArrayList<FeatureGame> list = FeatureGamesFactory.getmGameList();
		for (int i = 0; i < list.size(); i++) {
			FeatureGame game = list.get((mIndex + i) % list.size());
			if (FeatureGamesFactory.isPackageUnInstall(getContext(),
					game.mMarketUri.split("=")[1])) {
				return game;
			}
		}
		return null;
	}

	/**
	 * Opens the shown game's market page.
	 */
	public Intent getIntent() {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(getFeatureGame().mMarketUri));
	}

	private void refresh() {
		FeatureGame game = getFeatureGame();
		if (game == null) {
			setText("");
			setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			return;
		}
		setText(game.mGameName + "\n" + game.mCompanyName);
		Bitmap icon = game.image == null ? null
				: BitmapFactory.decodeByteArray(game.image, 0, game.image.length);
		setCompoundDrawablesWithIntrinsicBounds(icon == null ? null
				: new BitmapDrawable(getResources(), icon), null, null, null);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		refresh();
		postDelayed(mRefresh, gRefreshTime * 1000L);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mRefresh);
		super.onDetachedFromWindow();
	}

}
