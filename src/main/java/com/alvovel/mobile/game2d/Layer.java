/*
 * One layer of a scene, which routes touch events to its registered handlers. Coordinates are
 * first shifted by relative_x and relative_y. The handler that accepts a down becomes
 * lastTouchHandler and receives the moves, up or cancel that follow, and anything no handler
 * consumes goes to the onTouchEvent hook. update and render are empty hooks for subclasses.
 */
package com.alvovel.mobile.game2d;

import android.view.MotionEvent;

import com.alvovel.mobile.graphics.game2d.SpriteBatch;
import com.alvovel.mobile.interfaces.TouchEventHandler;
import com.alvovel.mobile.util.FastList;
import com.alvovel.mobile.util.MotionHelper;

/**
 * 这是游戏2D场景的一层，每个场景包含多个层，Layer提供了Gametouch的管理
 *
 */
public class Layer {

	protected Scene _parent_scene;
	
	protected float relative_x, relative_y;

	public FastList<TouchEventHandler> _touchHandler;

	protected TouchEventHandler lastTouchHandler = null;
	
	public Layer(Scene scene) {
		_parent_scene = scene;
		_touchHandler = new FastList<TouchEventHandler>(10);
	}
	
	public Layer(Scene scene, int capacity) {
		_parent_scene = scene;
		_touchHandler = new FastList<TouchEventHandler>(capacity);			
	}
	
	public void update(long t) {
		
	}

	public void render(SpriteBatch sprite_batch) {
		
	}

	/**
	 * 设置适配器坐标
	 */
	public void setRelative(float relative_x, float relative_y) {
		this.relative_x = relative_x;
		this.relative_y = relative_y;
	}
	
	/**
	 * Compares by reference, so registering the same handler twice has no effect.
	 */
	public void registerTouchHandler(TouchEventHandler touch_handler) {
		// 先检测是否已经添加过。
		boolean is_find = false;
		for (int it = _touchHandler.head; it != -1; it = _touchHandler.next(it)) {
			if (_touchHandler.get(it) == touch_handler) {
				is_find = true;
				break;
			}
		}
		if (!is_find) {
			_touchHandler.push(touch_handler);
		}
	}
	/**
	 * OnTouchEvent 是View的事件，Layer也带这个事件，也就是说，Layer也可以响应View的事件。
	 * 1、事件派发到Layer，Layer首先检测该事件是否在某一个 touch handler中消费了，如果消费了，则就不再向下传递该事件，
	 * 2、如果该事件没有在touch handler中消费，则检测在Layer中是否消费了。
	 * 
	 */
	public boolean dispatchTouchEvent(float touch_x, float touch_y,
			int action,MotionHelper motion) {
		// Turns scene coordinates into layer-local ones: with relative (100, 50), a touch at (130,
		// 60) becomes (30, 10).
		touch_x -= relative_x;
		touch_y -= relative_y;
		if (action == MotionEvent.ACTION_DOWN) {
			lastTouchHandler = null;
			for (int it = _touchHandler.head; it != -1; it = _touchHandler
					.next(it)) {
				TouchEventHandler touchHandler = _touchHandler.get(it);
				// The first handler in list order that accepts the down wins; the handlers after
				// it are not called.
				if (touchHandler.onTouchDown(touch_x, touch_y, motion)) {
					lastTouchHandler = touchHandler;
					return true;
				}
			}
		} else if (action == MotionEvent.ACTION_MOVE) {
			if (lastTouchHandler != null) {
				if (lastTouchHandler.onTouchMove(touch_x, touch_y, motion)) {
					return true;
				} else {
					// When the owner refuses a move, the point is offered as a down to the
					// handlers, so a finger sliding onto another button presses it; handlers that
					// accept only downs are skipped.
					lastTouchHandler = null;
					for (int it = _touchHandler.head; it != -1; it = _touchHandler
							.next(it)) {
						TouchEventHandler touchHandler = _touchHandler.get(it);
						if (touchHandler.isOnlyDownAccepted()) {
							continue;
						}
						if (touchHandler.onTouchDown(touch_x, touch_y, motion)) {
							lastTouchHandler = touchHandler;
							return true;
						}
					}
				}
			} else {
				for (int it = _touchHandler.head; it != -1; it = _touchHandler
						.next(it)) {
					TouchEventHandler touchHandler = _touchHandler.get(it);
					if (touchHandler.isOnlyDownAccepted()) {
						continue;
					}
					if (touchHandler.onTouchDown(touch_x, touch_y, motion)) {
						lastTouchHandler = touchHandler;
						return true;
					}
				}
			}
		} else if (action == MotionEvent.ACTION_UP) {
			if (lastTouchHandler != null) {
				// Up and cancel are consumed whenever an owner exists, whatever it returns;
				// without an owner they fall through to onTouchEvent.
				lastTouchHandler.onTouchUp(touch_x, touch_y, motion);
				lastTouchHandler = null;
				return true;
			}
		} else if (action == MotionEvent.ACTION_CANCEL) {
			if (lastTouchHandler != null) {
				lastTouchHandler.onTouchCancel();
				lastTouchHandler = null;
				return true;
			}
		}
		return onTouchEvent(touch_x, touch_y, action,motion);
	}

	public boolean onTouchEvent(float touch_x, float touch_y, int action,MotionHelper motion) {
		return false;
	}

}
