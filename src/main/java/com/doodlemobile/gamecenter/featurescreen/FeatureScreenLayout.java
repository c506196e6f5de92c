/*
 * Provides the overlay view that inflates the feature screen layout and turns taps into closing it
 * or opening the featured game's market page. Tap zones are fractions of the display metrics
 * passed in, with separate zones for landscape and portrait. Closing and opening both hide the
 * view and call the cancel listener; opening also starts an ACTION_VIEW intent for the market URI
 * and logs a click. setFeatureGame must be called before a tap lands in the open zone.
 */
package com.doodlemobile.gamecenter.featurescreen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.doodlemobile.gamecenter.DoodleMobileAnaylise;
import com.doodlemobile.gamecenter.DoodleMobileSettings;
import com.doodlemobile.gamecenter.ResourceFileManager;

public class FeatureScreenLayout extends RelativeLayout {

	private static final int MSG = 12321; 
	private Handler dismissHandler = null;
	/**
	 * Replaced by the metrics passed to the constructor, which drive every tap zone.
	 */
	private DisplayMetrics metrics = new DisplayMetrics();
	private FeatureScreenGame mfsGame = null;
	private Context context = null;
	private FeatureScreen.onCancelListener oncancellistener = null;
	
	public FeatureScreenLayout(Context context, AttributeSet attrs,Handler handler,DisplayMetrics mMetrics) {
		super(context, attrs);
		
		this.context = context;
		dismissHandler = handler;
		metrics = mMetrics;
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout resource is found by name and inflated directly into this view.
		inflater.inflate(
				ResourceFileManager.getResourceId(DoodleMobileSettings
						.getInstance(getContext()).mPackageName, "layout",
						"dm_featurescreen_layout"), this);
		
	}
	
	public void setOnCancelListemer(FeatureScreen.onCancelListener listener){
		// The first listener wins; later calls are ignored.
		if(oncancellistener==null){
			oncancellistener = listener;
		}
	}
	
	public boolean isLanscape(){
		
		return metrics.widthPixels>metrics.heightPixels;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Only finger-up acts, yet every event is consumed, so views under the overlay get no
		// touches.
		if (event.getAction()==MotionEvent.ACTION_UP){
		
			if(isLanscape()){ 
				
				// Landscape close zone: the right tenth and top fifth; on 1280x720 that means x >
				// 1152 and y < 144.
				if(event.getX()>metrics.widthPixels*9/10.f &&event.getY()<metrics.heightPixels/5.f){
					setVisibility(View.GONE);
					if(oncancellistener!=null){
						oncancellistener.onCancel();
					}
				}else if(event.getX()<metrics.widthPixels/2.f&&event.getX()>metrics.widthPixels/6.f&&event.getY()>metrics.heightPixels*2/3.f){
					
					try {
						Uri uri = Uri.parse(mfsGame.mMarketUri);
						Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(mIntent);
						// Hiding happens only after startActivity returns; if it throws, a toast
						// appears and the overlay stays visible.
						setVisibility(View.GONE);
						if(oncancellistener!=null){
							oncancellistener.onCancel();
						}
					} catch (Exception ex) {
							Toast.makeText(context,
									"Open Android Market Failed ... ",
									Toast.LENGTH_SHORT).show();
						ex.printStackTrace();
					}
					// The click is logged even when opening the market page failed.
					DoodleMobileAnaylise.logEvent(2, mfsGame.mMarketUri.split("=")[1], "Clicks","FeatureScreen", false);
				}
				
			}else{ // for portrait...
				
				// Portrait close zone: the right fifth and top tenth; on 720x1280 that means x >
				// 576 and y < 128.
				if(event.getX()>metrics.widthPixels*4/5.f &&event.getY()<metrics.heightPixels/10.f){
					setVisibility(View.GONE);
					if(oncancellistener!=null){
						oncancellistener.onCancel();
					}
				}else if(event.getX()<metrics.widthPixels/2.f&&event.getY()>metrics.heightPixels*4/5.f){
					
					try {
						Uri uri = Uri.parse(mfsGame.mMarketUri);
						Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(mIntent);
						setVisibility(View.GONE);
						if(oncancellistener!=null){
							oncancellistener.onCancel();
						}
					} catch (Exception ex) {
							Toast.makeText(context,
									"Open Android Market Failed ... ",
									Toast.LENGTH_SHORT).show();
						ex.printStackTrace();
					}
					DoodleMobileAnaylise.logEvent(2, mfsGame.mMarketUri.split("=")[1], "Clicks","FeatureScreen", false);
				}
			}
			
		}
		return true;
		
	}
	
	public void setFeatureGame(FeatureScreenGame game){
		mfsGame = game ;
	}
	
}
