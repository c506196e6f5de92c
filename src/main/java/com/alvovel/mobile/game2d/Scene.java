/*
 * Abstract scene made of a fixed array of plain Layers created in the constructor. update and
 * render visit layers from index 0 upward, while touches are offered from the highest index down.
 * The layer that takes a down or move is kept in _mMotionLayer and receives the rest of the
 * gesture. Subclasses supply resume, pause and dispose.
 */
package com.alvovel.mobile.game2d;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alvovel.mobile.graphics.Camera;
import com.alvovel.mobile.graphics.game2d.SpriteBatch;
import com.alvovel.mobile.interfaces.LeaveSceneListener;
import com.alvovel.mobile.interfaces.TouchEventHandler;
import com.alvovel.mobile.util.MotionHelper;

public abstract class Scene {

	protected LeaveSceneListener leaveSceneListener;
	protected int _layerCount;
	protected Layer[] _layers;
	/**
	 * Mutable and read on each no-arg construction, so changing it affects only scenes built
	 * afterwards.
	 */
	public static int DEFAULT_LAYER_COUNT=1;
	private Layer _mMotionLayer = null;
	protected Camera _camera;
	public Scene() {
		this(DEFAULT_LAYER_COUNT);
		
	}
	
	public Scene(int layer_count) {
		_layerCount = layer_count;
		_layers = new Layer[layer_count];  
		for (int i = 0; i < layer_count; i++) {
			_layers[i] = new Layer(this);
		}
	}
	
	public abstract void resume();

	public abstract void pause();

	public abstract void dispose();

	public void update(long t) {
		for (int i = 0; i < _layerCount; i++) {
			Layer layer_i = _layers[i];
			layer_i.update(t);
		}		
	}

	public void render(SpriteBatch sprite_batch) {  
		for (int i = 0; i < _layerCount; i++) {
			final Layer layer_i = _layers[i];
			layer_i.render(sprite_batch);
		}
	}
	
	public void setLeaveSceneListener(LeaveSceneListener listener) {
		this.leaveSceneListener = listener;
	}

	public void setCamera(Camera camera) {
		this._camera = camera;
	}
	
	public Camera getCamera() {
		return this._camera;
	}
	
	public void registerTouchHandler(int layer_index, TouchEventHandler handler) {
		if (layer_index<0 || layer_index>=_layerCount) {
			throw new ArrayIndexOutOfBoundsException(layer_index);
		}
		Layer layer = _layers[layer_index];
		layer.registerTouchHandler(handler);		
	}

	/**
	 * 场景继承OnTouch事件
	 * 场景接收事件后，它首先会派发给Layer, 然后由由Layer分发给 TouchHandler, 
	 * 最后一个，由Scene本身去处理。 
	 */
	public boolean dispatchTouchEvent(float touch_x, float touch_y, int action, MotionHelper motion) {
	 
		// Coordinates reach the layers unchanged; each layer applies its own relative offset.
		if (action == MotionEvent.ACTION_DOWN) {
			if (_mMotionLayer!=null) {
				_mMotionLayer = null;
			}
			for (int i = _layerCount - 1; i >= 0; i--) {
				final Layer layer_i = _layers[i];
				if (layer_i != null && layer_i.dispatchTouchEvent(touch_x, touch_y, action,motion)) {
					_mMotionLayer = layer_i;
					return true;
				}
			}
		}else if (action == MotionEvent.ACTION_MOVE) {
			// If the current layer refuses the move, every layer, that one included, is tried
			// again from the top; when none takes it, the motion's action is set to move before
			// the scene's own onTouchEvent runs.
			if (_mMotionLayer!=null && _mMotionLayer.dispatchTouchEvent(touch_x, touch_y, action,motion)) {
				return true;
			}
			_mMotionLayer = null;
			for (int i = _layerCount - 1; i >= 0; i--) {
				final Layer layer_i = _layers[i];
				if (layer_i != null && layer_i.dispatchTouchEvent(touch_x, touch_y, MotionEvent.ACTION_MOVE,motion)) {
					_mMotionLayer = layer_i;
					return true;
				}
			}
			motion.setAction(MotionEvent.ACTION_MOVE);
		}else if(action==MotionEvent.ACTION_UP || action==MotionEvent.ACTION_CANCEL) {
			// Up and cancel go only to the owning layer, are always reported as consumed, and
			// clear the owner for the next gesture.
			if (_mMotionLayer!=null) {
				_mMotionLayer.dispatchTouchEvent(touch_x, touch_y, action,motion);
				_mMotionLayer = null;
				return true;
			}
		}
		return onTouchEvent(touch_x, touch_y, action);
	} 

	public boolean onTouchEvent(float touch_x, float y, int action) {
		return false;
	}
	public boolean onKeyEvent(KeyEvent key) {
		return false;
	}
}
