/*
 * Shows a themed dialog that promotes one feature game through a FeatureView, with download and
 * cancel buttons. Layout and view ids are looked up by name through ResourceFileManager using the
 * configured package name. Download logs a click, starts the FeatureView's intent, shows a
 * centered toast if the start fails, and closes the dialog. show() displays the dialog and then
 * dismisses it at once when there is no network, the server game list is empty, the view has no
 * game, or GameCenterPrefences says not to pop now. onWindowFocusChanged repeats the first three
 * checks while the dialog is shown.
 */
package com.doodlemobile.gamecenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.doodlemobile.gamecenter.featuregames.FeatureGamesFactory;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;

public class PromoteDialog extends Dialog {
    private static final String TAG = "com.doodlemobile.gamecenter.PromoteDialog";
    private Context mContext = null;
    private FeatureView mFeatureView = null;

    public PromoteDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceFileManager.getResourceId(
                DoodleMobileSettings.getInstance(getContext()).mPackageName,
                "layout", "dm_promote_dialog"));

        mFeatureView = (FeatureView) findViewById(ResourceFileManager
                .getResourceId(DoodleMobileSettings.getInstance(getContext()).mPackageName,
                        "id", "featureview"));
        // A static setter, so the value 30 applies to every FeatureView, not only this dialog's.
        FeatureView.setRefreshTime(30);

        if (FeatureGamesFactory.isNetworkAvailable(mContext)) {
        }

        Button btn_download = (Button) findViewById(ResourceFileManager
                .getResourceId(DoodleMobileSettings.getInstance(getContext()).mPackageName,
                        "id", "dm_dialog_ok"));
        btn_download.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on getFeatureGame being non-null; show() dismisses the dialog when it is
                // null, so the button is only reachable with a game.
                DoodleMobileAnaylise.logEvent(2, mFeatureView.getFeatureGame().mGameName,
                        "Clicks", mFeatureView.mLocation, false);
                Intent intent = mFeatureView.getIntent();
                try {
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    Toast warnToast = Toast.makeText(mContext, "Market Not Work", Toast.LENGTH_LONG);
                    warnToast.setGravity(Gravity.CENTER, 0, 0);
                    warnToast.show();
                }
                // Closes the dialog whether the intent started or the toast was shown.
                dismiss();
            }
        });
        Button btn_cancel = (Button) findViewById(ResourceFileManager
                .getResourceId(DoodleMobileSettings.getInstance(getContext()).mPackageName,
                        "id", "dm_dialog_cancel"));
        btn_cancel.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // super.show runs first because Dialog calls onCreate on the first show, which assigns
        // mFeatureView before the checks below use it.
        super.show();
        Log.w("feature dialog", " size = " + FeatureGamesFactory.getmGameList().size());
        long now = System.currentTimeMillis();
        if (!FeatureGamesFactory.isNetworkAvailable(getContext())) {
            Log.w(TAG, "no network");
            dismiss();
        } else if (FeatureGamesFactory.getmGameList().size() == 0) {
            Log.w(TAG, "no games in game server");
            dismiss();
        } else if (mFeatureView.getFeatureGame() == null) {
            Log.w(TAG, "no games in local");
            dismiss();
        } else if (!GameCenterPrefences.shouldPopPromoteDialog(now, true)) {
            Log.w(TAG, "FeatureDialog has already shown today ! ");
            dismiss();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can change while the dialog is closing, so the checks run only while it is still
        // on screen.
        if (isShowing()) {
            if (!FeatureGamesFactory.isNetworkAvailable(getContext())
                    || FeatureGamesFactory.getmGameList().size() == 0
                    || mFeatureView.getFeatureGame() == null) {
                dismiss();
            }
        }
    }

}
