/*
 * Slices one texture into a grid of equal tiles and plays actions, each a list of tile indices
 * with a delay per entry, drawing the current tile centred on a point. The constructor reads the
 * grid and texture from attributes. rInflate then walks the actions, action and sequence tags,
 * filling static scratch buffers and copying them into trimmed per-instance arrays, and finally
 * turns each next-action id into an index. The scratch buffers are shared by every instance and
 * hold data only between the start and end of one parseActions call. StateImpl keeps per-playback
 * position: tick spends elapsed time on frame delays and jumps to the next action when a sequence
 * ends.
 */
package com.alvovel.mobile.graphics;

import android.util.AttributeSet;
import android.view.InflateException;

import com.alvovel.mobile.graphics.game2d.SpriteBatch;
import com.alvovel.mobile.util.Utils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TileAnimation extends Animation {
	/**
	 * Scratch arrays start at 32 slots and grow by 32 each time an index reaches their length.
	 */
	private static final int ARRAY_INITIAL_CAPACITY = 32;
	private static final int ARRAY_CAPACITY_INCREMENT = 32;
	
	/**
	 * Indexed by action position during one parseActions call; entries past the parsed count are
	 * stale and never copied out.
	 */
	private static int[] aidsBuffers = new int[ARRAY_INITIAL_CAPACITY];
	private static int[] nidsBuffers = new int[ARRAY_INITIAL_CAPACITY];
	private static int[][] seqBuffers = new int[ARRAY_INITIAL_CAPACITY][];
	private static int[][] delayBuffers = new int[ARRAY_INITIAL_CAPACITY][];
	
	/**
	 * Reused for every action's sequence; parseAnimation copies only the first seqi entries out.
	 */
	private static int[] singleseqBuffer = new int[ARRAY_INITIAL_CAPACITY];
	private static int[] singledelayBuffer = new int[ARRAY_INITIAL_CAPACITY];
	
	/**
	 * 纹理的行和列数。
	 */
	private int _rows, _cols;
	
	/**
	 * 最大模块帧编号
	 */
	protected int _module_count;

	/**
	 * 动作标识列表。
	 */
	protected int[] _action_ids;

	/**
	 * 下一个动作标识列表。
	 */
	protected int[] _nextaction_ids;

	/**
	 * 帧编号列表。
	 */
	protected int[][] _seq;

	/**
	 * 播放间隔列表。 
	 */
	protected int[][] _delay;

	/**
	 * 纹理格子的宽度。
	 */
	private int _tile_width;

	/**
	 * 纹理格子的高度。
	 */
	private int _tile_height;

	/**
	 * 构造纹理格子动画对象。
	 * @param attrs xml资源中包含动画信息的属性。
	 */
	public TileAnimation(AttributeSet attrs) {
		// A resource id of 0 is treated as a missing attribute and rejected.
		int tex_resid = attrs.getAttributeResourceValue(null, "texture", 0);
		if (tex_resid == 0)
			throw new IllegalArgumentException("texture attribute is not found in Animation xml");
		
		_texture = TextureManager.getInstance().createTextureFromResource(tex_resid);
		
		_rows = attrs.getAttributeIntValue(null, "rows", 1);
		_cols = attrs.getAttributeIntValue(null, "columns", 1);
		// Defaults to every cell of the grid, e.g. 4 rows by 8 columns gives 32.
		_module_count = attrs.getAttributeIntValue(null, "count", _rows * _cols);
		
		// Integer division, so with a 256-pixel-wide texture and 3 columns each tile is 85 wide
		// and the last pixel column is never sampled.
		_tile_width = _texture.getImageWidth() / _cols;
		_tile_height = _texture.getImageHeight() / _rows;
	}
	
	/**
	 * 渲染当前帧。
	 * @param sprite_batch SpriteBatch。
	 * @param x 动画中心的x坐标。
	 * @param y 动画中心的y坐标。
	 * @param frame_id 当前动画帧编号，如果为-1，则不进行渲染。
	 */
	public void render(SpriteBatch sprite_batch, float x, float y, int frame_id) {
		if (frame_id != -1) {
			int tex_row, tex_col;
			// Frames are numbered row by row: frame 10 with 4 columns gives row 2, column 2, so
			// the source rectangle starts at (2 * tile width, 2 * tile height).
			tex_row = frame_id / _cols;
			tex_col = frame_id % _cols;
			
			// Subtracting half the tile puts x, y at the centre; the shift halves rounding down,
			// so an odd width of 33 offsets by 16.
			sprite_batch.draw(_texture, 
					x - (_tile_width >> 1), 
					y - (_tile_height >> 1), 
					_tile_width, 
					_tile_height,
					tex_col * _tile_width,
					tex_row * _tile_height,
					_tile_width,
					_tile_height);
			}
	}
	
	public void render(SpriteBatch sprite_batch, float x, float y, int frame_id, float scale_x, float scale_y) {
		if (frame_id != -1) {
			int tex_row, tex_col;
			tex_row = frame_id / _cols;
			tex_col = frame_id % _cols;
			
			// The half-size offset is scaled with the size so the centre stays at x, y, while the
			// source rectangle keeps the unscaled tile.
			sprite_batch.draw(_texture, 
					x - (_tile_width >> 1) * scale_x, 
					y - (_tile_height >> 1) * scale_y, 
					_tile_width * scale_x, 
					_tile_height * scale_y,
					tex_col * _tile_width,
					tex_row * _tile_height,
					_tile_width,
					_tile_height);
			}
	}
	
	public void render(SpriteBatch sprite_batch, float x, float y, int frame_id, float angle) {
		if (frame_id != -1) {
			int tex_row, tex_col;
			tex_row = frame_id / _cols;
			tex_col = frame_id % _cols;
			
			// The source rectangle is the same as in the plain overload; the half-tile pair, a
			// scale of 1, the angle and two false flags go to SpriteBatch's longer draw.
			sprite_batch.draw(_texture, 
					x - (_tile_width >> 1), 
					y - (_tile_height >> 1), 
					_tile_width >> 1,
					_tile_height >> 1,
					_tile_width,
					_tile_height,
					1.0f,
					1.0f,
					angle,
					tex_col * _tile_width,
					tex_row * _tile_height,
					_tile_width,
					_tile_height,
					false,
					false);
		}
	}
	
	@Override
	protected void rInflate(XmlPullParser parser, AttributeSet attrs) {
		// Depth of the opening tag: the loop stops at the END_TAG at this same depth, so nested
		// end tags do not end it early.
		final int depth = parser.getDepth();
		
		try {
			while (((parser.next ()) != XmlPullParser.END_TAG || parser.getDepth () > depth) && parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					String name = parser.getName();
					// Tag names are matched ignoring case; any other child is skipped together
					// with its subtree.
					if ("actions".compareToIgnoreCase(name) == 0) {
						parseActions(parser, attrs);
					} else {
						ignoreTag(parser);
					}
				}
			}
		} catch (IOException e) {
			// Both parser and IO errors surface as InflateException.
			throw new InflateException (e);
		} catch (XmlPullParserException e) {
			throw new InflateException (e);
		}
	}
	
	protected void parseActions(XmlPullParser parser, AttributeSet attrs) {
		final int depth = parser.getDepth();
		
		try {
			// Counts the actions read so far and is also the slot each new action is written to.
			int actionid = 0;
			while (((parser.next ()) != XmlPullParser.END_TAG || parser.getDepth () > depth) && parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if ("action".compareToIgnoreCase(name) == 0) {
						// All four buffers grow together so every slot index stays valid in each
						// of them.
						if (actionid >= aidsBuffers.length) {
							aidsBuffers = Utils.copyOf(aidsBuffers, aidsBuffers.length + ARRAY_CAPACITY_INCREMENT);
							nidsBuffers = Utils.copyOf(nidsBuffers, nidsBuffers.length + ARRAY_CAPACITY_INCREMENT);
							seqBuffers = Utils.copyOf(seqBuffers, seqBuffers.length + ARRAY_CAPACITY_INCREMENT);
							delayBuffers = Utils.copyOf(delayBuffers, delayBuffers.length + ARRAY_CAPACITY_INCREMENT);
						}
						
						// Read while the parser sits on the action start tag; a missing id is
						// stored as -1.
						aidsBuffers[actionid] = attrs.getAttributeResourceValue(null, "id", -1);
						// repeat="true" makes the action its own successor so it loops; otherwise
						// the next attribute is used, or -1 to stop after the last frame.
						if (attrs.getAttributeBooleanValue(null, "repeat", false))
							nidsBuffers[actionid] = aidsBuffers[actionid];
						else
							nidsBuffers[actionid] = attrs.getAttributeResourceValue(null, "next", -1);
						// Consumes this action's children up to its end tag and leaves the frames
						// in seqBuffers[actionid].
						parseAnimation(parser, this, attrs, actionid);
						++actionid;
					} else {
						ignoreTag(parser);
					}
				}
			}
			
			// Trimmed to the number of actions parsed; with no action tags every array comes out
			// empty.
			this._action_ids = Utils.copyOf(aidsBuffers, actionid);
			this._nextaction_ids = Utils.copyOf(nidsBuffers, actionid);
			// Next ids become indices into _action_ids, e.g. ids [A, B] with next ids [B, -1]
			// become [1, -1]; an id that matches no action also becomes -1.
			for (int i = 0; i < this._nextaction_ids.length; ++i)
				this._nextaction_ids[i] = find(this._action_ids, this._nextaction_ids[i]);
			this._seq = Utils.copyOf(seqBuffers, actionid);
			this._delay = Utils.copyOf(delayBuffers, actionid);
		} catch (IOException e) {
			throw new InflateException (e);
		} catch (XmlPullParserException e) {
			throw new InflateException (e);
		}
	}
	
	/**
	 * Linear scan returning the first matching index, or -1.
	 */
	private static int find(int[] arr, int val) {
		for (int i = 0; i < arr.length; ++i)
			if (arr[i] == val)
				return i;
		
		return -1;
	}
	
	protected static void parseAnimation(XmlPullParser parser, TileAnimation animation, AttributeSet attrs, int actionid)
			throws IOException, XmlPullParserException {
		final int depth = parser.getDepth();
		
		int seqi = 0;
		while (((parser.next ()) != XmlPullParser.END_TAG || parser.getDepth () > depth) && parser.getEventType() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("sequence".compareToIgnoreCase(name) == 0) {
					if (seqi >= singleseqBuffer.length) {
						singleseqBuffer = Utils.copyOf(singleseqBuffer, singleseqBuffer.length + ARRAY_CAPACITY_INCREMENT);
						singledelayBuffer = Utils.copyOf(singledelayBuffer, singledelayBuffer.length + ARRAY_CAPACITY_INCREMENT);
					}
					
					// Frame index defaults to 0 and delay to 100, in the same units as the time
					// passed to tick.
					singleseqBuffer[seqi] = attrs.getAttributeIntValue(null, "f", 0);
					singledelayBuffer[seqi] = attrs.getAttributeIntValue(null, "d", 100);
					++seqi;
				} else {
					ignoreTag(parser);
				}
			}
		}
		
		// Stored in the shared slot for this action; parseActions copies the slots out once all
		// actions are read.
		seqBuffers[actionid] = Utils.copyOf(singleseqBuffer, seqi);
		delayBuffers[actionid] = Utils.copyOf(singledelayBuffer, seqi);
	}

	@Override
	public State createState() {
		return new StateImpl();
	}

	/**
	 * Reads and drops events until the END_TAG at this tag's depth, which consumes any nested
	 * tags.
	 */
	protected static void ignoreTag(XmlPullParser parser) throws IOException, XmlPullParserException {
		final int depth = parser.getDepth();
		
		while (((parser.next ()) != XmlPullParser.END_TAG || parser.getDepth () > depth) && parser.getEventType() != XmlPullParser.END_DOCUMENT)
			continue;		
	}

	/**
	 * action_index -1 means nothing is playing and frame_id stays -1.
	 */
	protected class StateImpl implements State {
		/**
		 * 当前执行动作编号。
		 */
		int action_index = -1;

		/**
		 * 当前动作帧编号。
		 */
		int frame_index;

		/**
		 * 动作时间流逝量。
		 */
		long time_span = 0;
		
		/**
		 * Playback rate where 1000 is normal speed: speed 500 turns a tick of 40 into 20 units of
		 * animation time.
		 */
		int speed = 1000;

		/**
		 * 当前播放帧所对应的纹理编号。
		 */
		int frame_id = -1;

		public void tick(long time_span) {
			if (action_index >= 0 
					&& _delay[action_index][frame_index] > 0) {
				// Integer arithmetic truncates, so speed 300 with a tick of 3 adds 0.
				this.time_span += speed * time_span / 1000;
				// Several frames can pass in one tick: with delays [100, 50] and a tick of 160,
				// both are consumed and the action ends. A delay of 0 or less holds its frame
				// until the action changes. _changeAction resets time_span, so any leftover time
				// is dropped at an action boundary.
				for (; action_index >= 0 
						&& frame_index >= 0 
						&& this.time_span >= _delay[action_index][frame_index]
						&& _delay[action_index][frame_index] > 0; ) {
					this.time_span -= _delay[action_index][frame_index];
					
					if (++frame_index >= _seq[action_index].length) {
						_changeAction(_nextaction_ids[action_index]);
					}
				}
			}
			
			// 当前帧编号必须在帧编号列表的范围之内
			if (action_index >= 0 && _seq[action_index].length > frame_index) {
				frame_id = _seq[action_index][frame_index];
			} else {
				// Reached when nothing plays or frame_index is past the end of the sequence, e.g.
				// an action with an empty sequence.
				frame_id = -1;
			}
			
			// Frame ids from the module count up are not drawn.
			if (frame_id >= _module_count) {
				frame_id = -1;
			}
		}
		
		/**
		 * 改变动画状态，并播放新的动画序列。
		 * @param animationId new sequence
		 */
		public void changeAction(int animationId) {
			// A -1 or an unknown id stops playback; the search runs from the end, so with
			// duplicate ids the last action wins.
			if (animationId != -1)
				for (int i = _action_ids.length - 1; i >= 0; --i) {
					if (animationId == _action_ids[i]) {
						_changeAction(i);
						return;
					}
				}
			
			_changeAction(-1);
		}

		/**
		 * Takes an index into the action arrays, not an id, and restarts that action from its
		 * first frame with no elapsed time.
		 */
		protected void _changeAction(int nextaction) {
			this.action_index = nextaction;
			this.frame_index = 0;
			this.time_span = 0;

			if (this.action_index >= 0) {
				this.frame_id = _seq[action_index][frame_index];
			} else {
				this.frame_id = -1;
			}
		}

		@Override
		public int getFrameId() {
			return frame_id;
		}

		@Override
		public int getAction() {
			// Maps the index back to the id read from the action tag.
			return action_index != -1 ? _action_ids[action_index] : -1;
		}

		@Override
		public Animation getAnimation() {
			return TileAnimation.this;
		}
	}
}
