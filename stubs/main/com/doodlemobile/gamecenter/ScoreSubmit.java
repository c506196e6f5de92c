package com.doodlemobile.gamecenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.doodlemobile.gamecenter.api.APICode;
import com.doodlemobile.gamecenter.featuregames.FeatureGamesFactory;

import java.util.ArrayList;

/**
 * Stand-in for the Doodle Mobile SDK's score submission. The game-center server is not rebuilt:
 * submitted scores are kept in a local list in its place (GameCenterActivity lists them). The
 * listener is answered on the UI thread after submit has returned, so one set right after submit
 * hears the answer; with no network the submission fails as NETWORK_UNREACHABLE.
 */
public class ScoreSubmit {

	private static final ArrayList<Integer> gScores = new ArrayList<Integer>();

	private onSubmitScoreListener mListener = null;

	public void submit(Context context, int score) {
		DoodleMobileSettings.getInstance(context);
		final boolean sent = FeatureGamesFactory.isNetworkAvailable(context);
		if (sent) {
			synchronized (gScores) {
				gScores.add(score);
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener == null) {
					return;
				}
				if (sent) {
					mListener.onSuccess();
				} else {
					mListener.onFailed(APICode.NETWORK_UNREACHABLE);
				}
			}
		});
	}

	public void setOnSubmitScoreListener(onSubmitScoreListener listener) {
		mListener = listener;
	}

	/**
	 * The scores submitted so far, in submission order.
	 */
	static ArrayList<Integer> getScores() {
		synchronized (gScores) {
			return new ArrayList<Integer>(gScores);
		}
	}

	public static interface onSubmitScoreListener {
		public void onSuccess();

		public void onFailed(int error);
	}

}
