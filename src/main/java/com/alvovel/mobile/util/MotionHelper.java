/*
 * Copies a MotionEvent's action, time and per-pointer coordinates into a reusable holder. For each
 * pointer it keeps both the raw position and an adjusted one, computed as raw times the global
 * factor plus the global adjust. A static initializer probes MotionEvent by reflection once and
 * picks a multi-pointer or a single-pointer Wrapper; assign delegates to it, and the getters then
 * read the copied values instead of the event. offsetLocation, scaleLocation and setLocation
 * change only adjusted values, while reset rebuilds them from the raw ones.
 */
package com.alvovel.mobile.util;

import android.view.MotionEvent;

public class MotionHelper {
	/**
	 * Floats per pointer in mDataSamples; pointer i starts at i*5, so pointer 2 uses slots 10 to
	 * 14.
	 */
	private static final int NUM_SAMPLE_DATA = 5;
	private static final int MAX_MOTION_POINT_COUNT = 20;

	public interface Wrapper {
		public void assign(MotionEvent event, MotionHelper helper);
	};
	
	/**
	 * Maps raw to adjusted positions as adjusted x = raw x * globalMotionFactorX +
	 * globalMotionAdjustX; for example raw 100, factor 0.5 and adjust 10 give 60. Changes apply
	 * only to later assign or reset calls.
	 */
	public static float globalMotionFactorX = 1.0f;
	public static float globalMotionFactorY = 1.0f;
	public static float globalMotionAdjustX = 0.0f;
	public static float globalMotionAdjustY = 0.0f;
	
	public static final int ACTION_MASK = 0xff;
	public static final int ACTION_POINTER_ID_SHIFT =  8;
	public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
	public static final int ACTION_UP = MotionEvent.ACTION_UP;
	public static final int ACTION_MOVE = MotionEvent.ACTION_MOVE;
	public static final int ACTION_CANCEL = MotionEvent.ACTION_CANCEL;
	public static final int ACTION_OUTSIDE = MotionEvent.ACTION_OUTSIDE;
	public static final int ACTION_POINTER_DOWN = 5;
	public static final int ACTION_POINTER_UP =  6;
	
	private static int motionVersion = 0;
	private int mAction;
	private int mNumPointers;
	private int[] mPointerId = new int[MAX_MOTION_POINT_COUNT];
	private float[] mDataSamples = new float[MAX_MOTION_POINT_COUNT * NUM_SAMPLE_DATA];
	//per pointer: adjusted x, adjusted y, raw x, raw y, one spare slot
	private long mTimeStamp;
	public MotionHelper next;
	private static Wrapper wrapper;
	static {
		try {
			Class<?> clsMotionEvent = MotionEvent.class;		
			// getMethod throws NoSuchMethodException rather than returning null when a method is
			// missing, so the catch below leaves motionVersion at 0 and the single-pointer wrapper
			// is chosen.
			if(	clsMotionEvent.getMethod("getPointerCount") != null &&
				clsMotionEvent.getMethod("getPointerId", int.class) != null &&
				clsMotionEvent.getMethod("getX", int.class) != null &&
				clsMotionEvent.getMethod("getY", int.class) != null) {
				motionVersion = 5;
			}
		}
		catch(Exception Ingore){			
		}
		
		if(motionVersion >= 5){
			wrapper = new Wrapper(){
				@Override
				public void assign(MotionEvent event, MotionHelper helper) {
					helper.mAction = event.getAction();
					// Capped at 20 pointers; any further pointers in the event are dropped.
					helper.mNumPointers = Math.min(MAX_MOTION_POINT_COUNT, event.getPointerCount());
					for(int i=0,j=0 ; i < helper.mNumPointers && i<MAX_MOTION_POINT_COUNT ; i++){
						j = i*NUM_SAMPLE_DATA;
						helper.mPointerId[i] = event.getPointerId(i);
						helper.mDataSamples[j++] = event.getX(i) * globalMotionFactorX + globalMotionAdjustX;
						helper.mDataSamples[j++] = event.getY(i) * globalMotionFactorY + globalMotionAdjustY;
						helper.mDataSamples[j++] = event.getX(i);
						helper.mDataSamples[j++] = event.getY(i);						
						helper.mTimeStamp = event.getEventTime();
					}					
				}				
			};
		}
		else {
			// Only pointer 0 is filled here, from the single-pointer getters, and its id is fixed
			// at 0.
			wrapper = new Wrapper(){
				@Override
				public void assign(MotionEvent event, MotionHelper helper) {
					helper.mAction = event.getAction();
					helper.mNumPointers = 1;
					helper.mPointerId[0] = 0;
					helper.mDataSamples[0] = event.getX() * globalMotionFactorX + globalMotionAdjustX;
					helper.mDataSamples[1] = event.getY() * globalMotionFactorY + globalMotionAdjustY;
					helper.mDataSamples[2] = event.getX();
					helper.mDataSamples[3] = event.getY();					
					helper.mTimeStamp = event.getEventTime();
				}				
			};
		}
	}
	
	public static int getMaxPointCount() {
		return (motionVersion>=5) ? MAX_MOTION_POINT_COUNT : 1;
	}
	
	public MotionHelper() {
		
	}
	
	public void assign(MotionEvent event) {
		wrapper.assign(event, this);
	}

	public int getPointerCount() {
		return mNumPointers;
	}
	
	public int getPointerId(int i) {
		return mPointerId[i];
	}
	
	public float getX(int i) {
		return mDataSamples[i*NUM_SAMPLE_DATA+0];
	}
	
	public float getRawX(int i) {		
		return mDataSamples[i*NUM_SAMPLE_DATA+2];
	}
	
	public float getX() {
		return getX(0);
	}
	
	public float getY() {
		return getY(0);
	}
	
	public float getY(int i) {
		return mDataSamples[i*NUM_SAMPLE_DATA + 1];
	}
	
	public float getRawY(int i) {
		return mDataSamples[i*NUM_SAMPLE_DATA + 3];
	}
	
	public float getRawX() {
		return getRawX(0);
	}
	
	public float getRawY() {
		return getRawY(0);
	}
	
	public long getEventTime() {
		return mTimeStamp;
	}
	
	/**
	 * Returns the low 8 bits only: with mAction 0x105 this gives 5 (ACTION_POINTER_DOWN).
	 */
	public int getAction() {
		return mAction & ACTION_MASK;
	}
	
	/**
	 * Keeps the bits above the mask, so 0x105 followed by setAction(1) becomes 0x101; a must fit
	 * in the low 8 bits.
	 */
	public void setAction(int a) {
		mAction = (mAction & (~ACTION_MASK)) | a;
	}
	
	/**
	 * Returns the bits above the low 8, so 0x105 gives pointer index 1.
	 */
	public int getActionPointer() {
		return mAction >> ACTION_POINTER_ID_SHIFT;
	}
	
	/**
	 * Sets only pointer 0's adjusted values; raw values and other pointers stay as they are.
	 */
	public void setLocation(float x, float y) {
		mDataSamples[0] = x;
		mDataSamples[1] = y;
	}
	
	public void offsetLocation(float dx, float dy) {
		int j;
		for(int i = 0 ; i < mNumPointers ; i++) {
			j = i*NUM_SAMPLE_DATA;
			mDataSamples[j++] += dx;
			mDataSamples[j++] += dy;
		}
	}
	
	/**
	 * Scales adjusted values only, so a later reset discards both this scaling and any offsets.
	 */
	public void scaleLocation(float sx, float sy) {
		int j;
		for(int i = 0 ; i < mNumPointers ; i++) {
			j = i*NUM_SAMPLE_DATA;
			mDataSamples[j++] *= sx;
			mDataSamples[j++] *= sy;
		}
	}
	
	//convert from raw data to adjust data
	public void reset() {
		int j;
		for(int i = 0 ; i < mNumPointers ; i++) {
			j = i*NUM_SAMPLE_DATA;
			mDataSamples[j  ] = mDataSamples[j+2] * globalMotionFactorX + globalMotionAdjustX;
			mDataSamples[j+1] = mDataSamples[j+3] * globalMotionFactorY + globalMotionAdjustY;
		}
	}
}
