/*
 * Runs one shared controller that downloads a feature image and shows it as a full-screen overlay
 * on an activity. SetOnFeatureScreen, which must receive an Activity, creates or refreshes the
 * single instance, records display metrics and orientation, and starts DownloadingScreen. That
 * task, serialized by a static lock, may fetch feature info, reads the stored game, loads its
 * image, and on success shows the overlay from onPostExecute, either at once or, in delay mode,
 * once setActiveFromDelay marks it ready. showFeatureScreen adds a FeatureScreenLayout, fades in
 * the image and schedules dismissal through dismissHandler, which hides the layout and calls the
 * cancel listener. The static flags are shared by every call and task.
 */
package com.doodlemobile.gamecenter.featurescreen;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.doodlemobile.gamecenter.DoodleMobileAnaylise;
import com.doodlemobile.gamecenter.DoodleMobileSettings;
import com.doodlemobile.gamecenter.ResourceFileManager;
import com.doodlemobile.gamecenter.api.APICode;
import com.doodlemobile.gamecenter.featuregames.FeatureGamesFactory;
import com.doodlemobile.gamecenter.net.Client;

public class FeatureScreen {

	private static final String TAG = "com.doodlemobile.gamecenter.featurescreen";
	private Activity mActivity = null;
	private Context mContext = null;
	private static FeatureScreen gInstance = null;

	/**
	 * The "what" code for dismiss messages; FeatureScreenLayout declares the same value.
	 */
	private static final int MSG = 12321;
	/**
	 * In seconds; used whenever autoFadeTime is 0.
	 */
	private static final int defaultAutoDismissTime = 10; // default showing time
	/**
	 * In seconds; copied into autoFadeTime on each show.
	 */
	private static int gShowTime = 10;
	private static boolean gIsLandscape = false;
	/**
	 * While true, showing is skipped; setInactiveThisTime sets it and every SetOnFeatureScreen
	 * call resets it to false.
	 */
	private static boolean gIsFeatureScreenActive = false;
	/**
	 * Set before the info request, so later tasks reuse stored info without asking again; it is
	 * cleared only when no stored game is found.
	 */
	private static boolean gIsRequest = false;


	public DownloadFeatureScreenImage downloadImage = null;
	
	private FeatureScreenGame fsGame = null;
	private FeatureScreenLayout fsLayout = null;
	/**
	 * Set by setActiveFromDelay and consumed by the delay polling handler.
	 */
	private boolean isReady = false;
	/**
	 * Chooses between showing as soon as the download succeeds and waiting for setActiveFromDelay.
	 */
	private boolean isDelayForReady = false;
	private DisplayMetrics mMetrics = null;
	private Handler delayShowHandler = null;
	
	/**
	 * Bound to the looper of the thread that builds the instance; removing MSG first means a
	 * back-press dismissal also cancels the pending timed one.
	 */
	Handler dismissHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			removeMessages(MSG);
			removeFeatureScreen();
		};
	};

	private int autoFadeTime = 0;
	public onCancelListener oncancellistener = null;
	public onStartShowListener onstartshowlistener = null;

	/**
	 * The image downloader is bound to the context passed here, which SetOnFeatureScreen makes the
	 * application context.
	 */
	private FeatureScreen(Context context) {
		mContext = context;
		downloadImage = new DownloadFeatureScreenImage(mContext);
	}

	private void setReady(boolean ready){
		this.isReady = ready;
	}
	
	/**
	 * The next SetOnFeatureScreen builds a fresh instance, so listeners set on the old one no
	 * longer apply.
	 */
	public static void Clear() {
		gInstance = null;
	}

	public static void SetOnFeatureScreen(Context context, int time) {
		
		SetOnFeatureScreen(context, time, false);
	}
	
	/**
	 * The context is cast to Activity for display metrics and for adding the overlay, while
	 * mContext and the downloader keep the application context.
	 */
	public static void SetOnFeatureScreen(Context context, int time, boolean isDelay) {
		
		gIsFeatureScreenActive = false;
		
		gShowTime = time;

		Context mContext = context.getApplicationContext();

		if (gInstance == null) {
			
			gInstance = new FeatureScreen(mContext);
			
			gInstance.isDelayForReady  = isDelay;
		} else{
			
			
			gInstance.setContext(mContext);
			gInstance.downloadImage.setContext(mContext);
			gInstance.isDelayForReady  = isDelay;
		}

		DisplayMetrics metrics = new DisplayMetrics();

		((Activity) context).getWindowManager()
				.getDefaultDisplay().getMetrics(metrics);

		// Strictly wider counts as landscape: 1280x720 gives true, while a square display gives
		// false.
		gIsLandscape = metrics.widthPixels > metrics.heightPixels;

		gInstance.mMetrics = metrics;

		gInstance.mActivity = (Activity) context;

		// The result comes back in onPostExecute on the UI thread.
		new DownloadingScreen().execute(mContext,context);
	}

	private void setContext(Context context) {
		
		mContext = context ;
	}
	
	
	// Polls until setActiveFromDelay marks the screen ready, then shows it.
	private static void showFeatureScreenForDelay(){
		
		// The handler is built once per instance and reused; each call queues one more poll 330 ms
		// later.
		if(gInstance!= null&&gInstance.delayShowHandler== null){
		
			gInstance.delayShowHandler = new Handler(){

				@Override
				public void handleMessage(Message msg) {
					// Showing consumes the ready flag, so a second show needs another
					// setActiveFromDelay.
					if(gInstance!=null&&gInstance.isReady&&!gIsFeatureScreenActive){
						
						showFeatureScreen();
						gInstance.isReady = false;
					}else{
						if(gInstance!=null&&!gInstance.isReady){
							sendEmptyMessageDelayed(0, 330);
						}else if(gInstance!=null&&gIsFeatureScreenActive){
							// If the screen was deactivated in the meantime, the flag is dropped
							// and polling stops.
							gInstance.isReady = false;
						}
						
					}
					
				}

				
			};
		}
		
		if(gInstance!=null){
			gInstance.delayShowHandler.sendEmptyMessageDelayed(0, 330);
		}
	}
		
	/**
	 * Only marks the screen ready; it appears on the next poll, within about 330 ms, and only if
	 * polling was started.
	 */
	public static void setActiveFromDelay(){
		
		if(gInstance!=null){
			gInstance.setReady(true);
		}
	}
	
    private static void showFeatureScreen() {
		
		try{
			// If any of these is missing, nothing is shown and no timer is set.
			if (gInstance != null
					&& (gInstance.mContext != null)
					&& gInstance.fsGame!= null
					&& gInstance.downloadImage.pic != null) {
				
				gInstance.setAutoDismissTime(gShowTime);

				gInstance.fsLayout = new FeatureScreenLayout(
						gInstance.mActivity, null, gInstance.dismissHandler,
						gInstance.mMetrics);

				gInstance.fsLayout
						.setOnCancelListemer(gInstance.oncancellistener);

				gInstance.fsLayout.setFeatureGame(gInstance.fsGame);

				gInstance.fsLayout.setVisibility(View.VISIBLE);

				// Each show adds a new layout that fills the activity's content area.
				gInstance.mActivity.addContentView(gInstance.fsLayout, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

				ImageView mImageView = (ImageView) gInstance.fsLayout
						.findViewById(ResourceFileManager.getResourceId(
								DoodleMobileSettings.getInstance(
										gInstance.mContext).mPackageName,
								"id", "featurescreen_image"));
				
				mImageView
						.setBackgroundDrawable(new BitmapDrawable(gInstance.downloadImage.pic));

				AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
				alphaAnimation.setInterpolator(new AccelerateInterpolator());
				alphaAnimation.setDuration(250);
				mImageView.startAnimation(alphaAnimation);

				if (gInstance.onstartshowlistener != null) {
					gInstance.onstartshowlistener.onStartShow();
				}
				
				// The analytics label is the market URI text after the first "=", for example
				// "a?id=x.y" gives "x.y".
				DoodleMobileAnaylise.logEvent(2,
						gInstance.fsGame.mMarketUri.split("=")[1], "Appear",
						"FeatureScreen", false);

				// For example, gShowTime 5 dismisses after 5000 ms, while 0 falls back to 10000
				// ms.
				if (gInstance.autoFadeTime != 0) {
					gInstance.dismissHandler.sendEmptyMessageDelayed(MSG,
							gInstance.autoFadeTime * 1000l);
				} else {
					gInstance.dismissHandler.sendEmptyMessageDelayed(MSG,
							defaultAutoDismissTime * 1000l);
				}
			}
		}catch(OutOfMemoryError e){
			// A layout that was already built is hidden rather than left half set up.
			if (gInstance.fsLayout != null)
				gInstance.fsLayout.setVisibility(View.GONE);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	private void setAutoDismissTime(int time) {

		autoFadeTime = time;
	}

	public static void setInactiveThisTime() {
		if (gInstance != null) {
			// Has no effect before SetOnFeatureScreen has created the instance.
			gIsFeatureScreenActive = true;
		}
	}

	public static boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean showing = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && gInstance != null
				&& gInstance.fsLayout != null
				&& gInstance.fsLayout.getVisibility() == View.VISIBLE) {
			// The dismissal is posted, not run at once, and true tells the caller that the back
			// press was consumed.
			gInstance.dismissHandler.sendEmptyMessage(MSG);
			showing = true;
		}
		return showing;
	}

	public static void removeFeatureScreen() {
		// Only a visible layout is hidden, so the listener fires once per dismissal.
		if (gInstance != null && gInstance.fsLayout != null
				&& gInstance.fsLayout.getVisibility() == View.VISIBLE) {
			gInstance.fsLayout.setVisibility(View.GONE);

			if (gInstance.oncancellistener != null) {
				gInstance.oncancellistener.onCancel();
			}
		}
	}

	public static void setOnCancelListener(onCancelListener listener) {
		// The first listener wins, and the instance must already exist, so this must be called
		// after SetOnFeatureScreen.
		if (gInstance != null && gInstance.oncancellistener == null) {
			gInstance.oncancellistener = listener;
		}
	}

	public static void setOnStartShowListener(onStartShowListener listener) {
		if (gInstance != null && gInstance.onstartshowlistener == null) {
			gInstance.onstartshowlistener = listener;
		}
	}

	public static interface onCancelListener {
		public void onCancel();
	}

	public static interface onStartShowListener {
		public void onStartShow();
	}

	static class DownloadingScreen extends AsyncTask<Context, Void, Integer> {

		/**
		 * Static, so concurrent tasks run one at a time and the gIsRequest check and set cannot
		 * interleave.
		 */
		private static Object lock = new Object();

		public DownloadingScreen() {
		}

		@Override
		protected Integer doInBackground(Context... params) {

			synchronized (lock) {
				Integer msgID = APICode.ERROR;
				try {
					if (!gIsRequest) {
						gIsRequest = true;

						DownloadFeatureScreenInfoAPI api = new DownloadFeatureScreenInfoAPI(
								params[0], gIsLandscape);
						// Client.connect runs the API, whose processResponse saves the game into
						// preferences.
						int code = Client.connect(params[0], api);
						if (code != APICode.SUCCESS) {
							
							if (APICode.NETWORK_UNREACHABLE == code) {
								Log.w("featurescreen_dev", "NETWORK_UNREACHABLE while download image message !");
								// A distinct code, though onPostExecute treats it like any other
								// failure.
								return APICode.NETWORK_UNREACHABLE;
							} else {
								return msgID;
							}
						}
					}

					if (gInstance == null) {
						Log.e(TAG,"gInstance is null...");
						msgID = APICode.ERROR;
					} else {

						// May be a game stored by an earlier run when the request was skipped.
						gInstance.fsGame = FeatureScreenPrefercence.getFeatureScreenGame(params[0]);
						
						if (gInstance.fsGame == null) {
							gIsRequest = false;
							msgID = APICode.ERROR;
						} else {
							
							// The package name is the market URI text after "="; the show
							// continues only when isPackageUnInstall returns true.
							if(!FeatureGamesFactory.isPackageUnInstall(gInstance.mContext, gInstance.fsGame.mMarketUri.split("=")[1])){
								msgID = APICode.ERROR;
							}else if(FeatureScreenPrefercence.isNeedDownloadPic()||!(gInstance.downloadImage.pic!= null)){
								
								gInstance.downloadImage.SetURL(gInstance.fsGame.imageuri);
								
								if(gInstance.downloadImage.isNetworkAvailable(params[0])){
									if(!gInstance.downloadImage.DownloadingOrJustDecoding()){
										Log.w(TAG,"FeatureScreen image is fail !");
										msgID = APICode.ERROR;
									}else{
										// Cleared so later runs reuse the decoded pic.
										FeatureScreenPrefercence.setNeedDownloadPic(false);
										msgID = APICode.SUCCESS;
									}
								}else{
									Log.w(TAG,"no network !");
									msgID = APICode.ERROR ;
								}
								
							}else{
								Log.w(TAG,"FeatureScreen is ready !");
								msgID = APICode.SUCCESS;
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();

					msgID = APICode.ERROR;
				}

				return msgID;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {

			// Runs on the UI thread; it shows only on success, with an instance, and when not
			// deactivated by setInactiveThisTime.
			if (result.equals(APICode.SUCCESS)&&gInstance!=null&&!gIsFeatureScreenActive ) {

				if(gInstance.isDelayForReady){
					showFeatureScreenForDelay();
				}else{
					showFeatureScreen() ;
				}
			}
		}
	}
}
