/*
 * Plain mutable holder for a rectangle's position and size as floats.
 */
package com.alvovel.mobile.util;

public class Rectangle {
	public float x;
	public float y;
	public float width;
	public float height;
}
