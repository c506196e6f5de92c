/*
 * Keeps one shared list of fonts and returns an existing font when size, bold, italic and asset
 * path all match, otherwise creates one and adds it to the list. Lookups and reload run under the
 * same lock.
 */
package com.alvovel.mobile.graphics.font;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.alvovel.mobile.Doodle;

import java.util.ArrayList;

/**
 * 字体工厂
 */
public class IFontFactory {

	private static IFontFactory _singleInstance;
	private ArrayList<IFont> managedFontLibrary = null; 
	private byte[] lock = new byte[0];
	
	public static IFontFactory getInstance() {
		if ( _singleInstance == null ) {
			_singleInstance = new IFontFactory();
		}
		return _singleInstance;
	}
	
	private IFontFactory(){
		managedFontLibrary = new ArrayList<IFont>();
	}
	
	public IFont loadResource( int size, boolean bold, boolean italic, String path ){
		IFont mFont = null;
		synchronized (lock) {
			int count = this.managedFontLibrary.size();
			for ( int i = count - 1; i >= 0; i-- ) {
				IFont candidate = this.managedFontLibrary.get(i);
				// TextUtils.equals treats two null paths as equal, so fonts on the default
				// typeface are shared too.
				if ( candidate.textSize == size && candidate.isBold == bold && candidate.isItalic == italic && TextUtils.equals(candidate.path, path) ) {
					mFont = candidate;
					break;
				}
			}
			if ( mFont == null ){
					Typeface typeface  = Typeface.DEFAULT;
					if ( path == null ) {
						typeface = Typeface.DEFAULT;
						mFont = new IFont( typeface,  size, bold, italic, path );
					}
					else{
						// A non-null path is read as a typeface file from the app's assets.
						typeface = Typeface.createFromAsset(Doodle.activity.getAssets(), path );
						mFont = new IFont( typeface,  size, bold, italic, path );
					}
					this.managedFontLibrary.add(mFont);
			}
		}
		return mFont;
	}
	
	
	public void reload(){
		synchronized ( lock ) {
			IFont mFont = null;
			int count = this.managedFontLibrary.size();
			for ( int i = count - 1; i >= 0; i-- ) {
				mFont = this.managedFontLibrary.get(i);
				// After unloading, active re-queues every cached glyph so the next loadTexture
				// redraws the atlas.
				mFont.unLoad();
				mFont.active();
			}
		}
	}
	
	public static void destory(){
		if ( _singleInstance != null ) {
			_singleInstance.managedFontLibrary.clear();
			_singleInstance.managedFontLibrary = null;
			_singleInstance = null;
		}
	}
}
