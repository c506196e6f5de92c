/*
 * Process-wide cache that hands out one Texture per resource id and one per asset name, activating
 * each when it is first created. reload unloads every cached texture and re-activates those that
 * were active; an unloaded texture gets a new GL handle on its next getTextureId. destory empties
 * both maps and drops the instance, so the next getInstance starts empty.
 */
package com.alvovel.mobile.graphics;

import java.util.HashMap;

public class TextureManager {
	private  HashMap<Integer, Texture> _textureFromRes;
	private  HashMap<String, Texture> _textureFromAsset;

	private static TextureManager _singleInstance = null;
	
 
	public static TextureManager getInstance() {
		
		synchronized (TextureManager.class) {
			if(_singleInstance == null ) {
				_singleInstance = new TextureManager();
			}
			return _singleInstance;
		}
	}
	
	private TextureManager() {
		synchronized (TextureManager.class) {
			this._textureFromAsset = new HashMap<String, Texture>(10);
			this._textureFromRes = new HashMap<Integer, Texture>(10);
			
		}
	}
	
	
	/**
	 * Unlike reload, the create methods take no lock.
	 */
	public Texture createTextureFromResource(int resid) {
		Texture result = _textureFromRes.get(resid);
		if(result == null) {
			result = new Texture(resid);
			result.active();
			_textureFromRes.put(resid, result);
		}
		return result;
	}
	
	public Texture createTextureFromAsset(String assetName) {
		Texture result = _textureFromAsset.get(assetName);
		if(result == null) {
			result = new Texture(assetName);
			result.active();
			_textureFromAsset.put(assetName, result);
		}
		return result;
	}
	
	public void reload() {

		synchronized (TextureManager.class) {
			int size = _textureFromRes.size();
			Object[] keys = _textureFromRes.keySet().toArray();
			for(int i = 0 ; i < size; i++) {
				Object key = keys[i];
				Texture texture = _textureFromRes.get(key);
				if ( texture.isActived()) {
					// unLoad clears the active flag, so the following active call registers the
					// texture with HWResourceManager again.
					texture.unLoad();
					texture.active();
				}
				else {
					texture.unLoad();
				}
			}
			
			size = _textureFromAsset.size();
			keys = _textureFromAsset.keySet().toArray();
			for(int i = 0 ; i < size; i++) {
				Object key = keys[i];
				Texture texture = _textureFromAsset.get(key);
				if ( texture.isActived()) {
					texture.unLoad();
					texture.active();
				}
				else {
					texture.unLoad();
				}
			}
		}
	}
	
	/**
	 * Drops references only; textures are not unloaded here.
	 */
	public static void destory() {
		if (_singleInstance != null ) {
			TextureManager manager = _singleInstance;
			manager._textureFromRes.clear();
			manager._textureFromAsset.clear();
			manager._textureFromRes = null;
			manager._textureFromAsset = null;
		}
		_singleInstance = null;
			
	}
}
