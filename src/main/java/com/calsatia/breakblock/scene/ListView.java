/*
 * A scissor-clipped vertical list layer that stacks ItemObjects, scrolls them by drag, lets them
 * coast after release and springs them back when pulled past either end. relative_y is the shared
 * scroll offset: updateDrag changes it during touches, update moves it by momentum and spring-back
 * each frame, and render adds it to every item. A touch belongs to an item until the finger strays
 * a few units, then the item is cancelled and the list takes over. Item clicks are relayed as
 * 1-based ids to an OnItemClickListener.
 */
package com.calsatia.breakblock.scene;

import android.view.MotionEvent;

import com.alvovel.mobile.game2d.ButtonSprite;
import com.alvovel.mobile.game2d.Layer;
import com.alvovel.mobile.game2d.Scene;
import com.alvovel.mobile.graphics.game2d.SpriteBatch;
import com.alvovel.mobile.graphics.glutils.ScissorStack;
import com.alvovel.mobile.util.MotionHelper;
import com.alvovel.mobile.util.Rectangle;

import java.util.ArrayList;

public class ListView extends Layer implements ButtonSprite.OnClickListener{
	
	
	public float max_height = 0;
	/**
	 * Farthest the content can scroll; at rest relative_y lies between -max_scrolly and 0.
	 */
	public float max_scrolly = 0;
	/**
	 * running means coasting after release; double_running means easing back into range after an
	 * overshoot.
	 */
	boolean running = false;
	boolean double_running = false;
	boolean touching = false;
	public Rectangle scissor_rect = new Rectangle();
	public Rectangle bound = new Rectangle();
	
	float base_y;
	float last_ry;
	float last_vy;
	long last_time_stamp;
	ArrayList<ItemObject> items;

	private OnItemClickListener _item_click_listener;
	
	protected float downx, downy;
	protected float xeps = 3, yeps = 6;
	
	public ListView(Scene scene) {
		super(scene, 120);
		items = new ArrayList<ItemObject>();
		max_height = 0;
	}
	public ListView(Scene scene, int capacity) {
		super(scene, 120);
		items = new ArrayList<ItemObject>(capacity);
		max_height = 0;
	}
	public void clearAll() {
		items.clear();

		_touchHandler.clear();
		
		max_height = 0;
		max_scrolly = 0;
		relative_y = 0;
		running = false;
		double_running = false;
		last_vy = 0;
	}
	
	public ItemObject getItem(int i) {
		return items.get(i);
	}
	
	/**
	 * setBound must come first, since placement reads bound. For three items 100 high in a bound
	 * 250 high, max_height ends at 300 and max_scrolly at 50.
	 */
	public void pushItem(ItemObject item) {
		items.add(item);
		
		item.button_sprite.unique_id = items.size();
		item.setPosition(bound.x + item.button_sprite.position.x, max_height + bound.y);
		max_height += item.getHeight();
		
		max_scrolly = Math.max((float)0, max_height - bound.height);
		item.button_sprite.setOnClickListener(this);
		
		registerTouchHandler(item);
	}	
	
	@Override
	public void update(long timeSpan) {
		super.update(timeSpan);
		
		if (running) {
			// Speed moves toward zero by 0.001 per millisecond of frame time: with last_vy 0.5 and
			// a 16 ms frame, v is 0.484 and the offset moves 7.744.
			float at = timeSpan * 0.001f;
			float v;
			float a = (last_vy < 0) ? +1 : -1;
			
			v = last_vy + a * at;
			relative_y += timeSpan * v;
			
			// Coasting stops once speed reaches or crosses zero; if the content is then past
			// either end, spring-back takes over.
			if (last_vy * v <= 0) {
				running = false;
				if (relative_y > 0)
					double_running = true;
				else if (relative_y < -max_scrolly)
					double_running = true;
			} 
			else {
				last_vy = v;
			}
		}
		
				
		if (double_running) {
			// Each frame closes a fifth of the overshoot: 50 past the top becomes 40, then 32;
			// with max_scrolly 100, -150 becomes -140.
			if (relative_y > 0.01f) {
				relative_y = relative_y * 4f / 5f;
			}
			else if (relative_y < - max_scrolly - 0.01f) {
				relative_y = relative_y - (max_scrolly + relative_y) / 5f;
			}
			else {
				double_running = false;
			}
		}
		forceScrollBound();
	}

	/**
	 * Overshoot is capped at one bound height past either end, and while overshot the outward
	 * speed is held to 0.01.
	 */
	protected void forceScrollBound() {
		if (relative_y < -bound.height-max_scrolly) {
			relative_y = -bound.height-max_scrolly;    
		} else if (relative_y > bound.height) {
			relative_y = bound.height;
		}

		if (relative_y < -max_scrolly) {
			if (last_vy < -0.01f) {
				last_vy = -0.01f;
			}
		}else if (relative_y > 0) {
			if (last_vy > 0.01f)
				last_vy = 0.01f;
		}
	}
	
	@Override
	public void render(SpriteBatch sprite_batch) {

		sprite_batch.begin();		
		// Flushing before the push keeps earlier batched sprites unclipped; the flush before the
		// pop sends the list's draws while the clip is still set.
		sprite_batch.flush();
		
		ScissorStack.calculateScissors(_parent_scene.getCamera(), bound, scissor_rect);
		ScissorStack.pushScissor(scissor_rect);

		int sz = items.size();
		// Items are stacked in order of increasing y, so those wholly before the bound are skipped
		// and the loop stops at the first one starting past it.
		for (int i = 0; i < sz; i++) {
			ItemObject b = items.get(i);
			float py = b.button_sprite.position.y + relative_y;
			
			if (py + b.getHeight() < bound.y) continue;
			if (py > bound.y + bound.height) {
				break;
			}
			items.get(i).renderButton(sprite_batch, relative_y);
		}
		
		for (int i = 0; i < sz; i++) {
			ItemObject b = items.get(i);
			float py = b.button_sprite.position.y + relative_y;
			
			if (py + b.getHeight() < bound.y) continue;
			if (py > bound.y + bound.height) {
				break;
			}
			items.get(i).renderIText(sprite_batch, relative_y);
		}
		
		
		sprite_batch.flush();

		ScissorStack.popSicssor();
		
		sprite_batch.end();
	}
	
	public void setBound(float x, float y, float width, float height) {
		bound.x = x;
		bound.y = y;
		bound.width = width;
		bound.height = height;
	}

	@Override
	public boolean dispatchTouchEvent(float x, float y, int action, MotionHelper event) {
		
		if (action == MotionEvent.ACTION_DOWN) {
			downx = x;
			downy = y;
		}
		
		if (action == MotionEvent.ACTION_MOVE) {
			if (lastTouchHandler != null) {
				// Past xeps or yeps from the down point, the item's press is cancelled and this
				// move restarts the gesture as a list drag; onTouchEvent adds back the offset
				// subtracted here.
				if (Math.abs(x - downx) > xeps || Math.abs(y - downy) > yeps) {
					lastTouchHandler.onTouchCancel();
					lastTouchHandler = null;
					
					return onTouchEvent(x - relative_x, y - relative_y, MotionEvent.ACTION_DOWN, event);
				}
				else {
					return super.dispatchTouchEvent(x, y, action, event);
				}
			}
			else {
				return onTouchEvent(x - relative_x, y - relative_y, action, event);
			}
		}
		else {
			if (lastTouchHandler != null) {
				if (event.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
					super.dispatchTouchEvent(x, y, MotionEvent.ACTION_CANCEL, event);
				}
			}
			return super.dispatchTouchEvent(x, y, action, event);
		}
	}
	
	@Override
	public boolean onTouchEvent(float x, float y, int action, MotionHelper event) {
		float vx = x + relative_x;
		float vy = y + relative_y;

		if (action == MotionEvent.ACTION_DOWN) {
			if (!inside(vx, vy)) return false;
			
			last_time_stamp = event.getEventTime();
			base_y = vy;
			last_vy = 0;
			last_ry = relative_y;
			running = false;
			double_running = false;
		}
		else if (action == MotionEvent.ACTION_MOVE) {
			updateDrag(vy, event.getEventTime());
			touching = true;
		}
		else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			updateDrag(vy, event.getEventTime());
			running = true;
			touching = false;
		}
		
		return true;
	}
	
	public void updateDrag(float y, long event_time) {
		relative_y = relative_y + (y - base_y);
		
		base_y = y;
		
		long dt = event_time - last_time_stamp;
		// Equal timestamps skip the speed update to avoid dividing by zero. Speed is blended 40%
		// new and 60% old: 20 units in 10 ms from rest gives 0.8.
		if (dt != 0) {
			last_vy = (relative_y - last_ry) / dt * 0.4f + last_vy * 0.6f;
			
		}
		last_ry = relative_y;
		last_time_stamp += dt;
	}
	private boolean inside(float x, float y) {
		if (x < bound.x) return false;
		if (x > bound.x + bound.width) return false;
		
		if (y < bound.y) return false;
		if (y > bound.y + bound.height) return false;
	
		return true;
	}
	
	public interface OnItemClickListener {
		public void onItemClick(int unique_id);
	}
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		_item_click_listener = listener;
	}
			
	@Override
	public void onButtonClick(int unique_id) {
		if (_item_click_listener != null)
			_item_click_listener.onItemClick(unique_id);
	}
	
}
