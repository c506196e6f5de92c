/*
 * Declares an immediate-mode drawing contract: begin, per-vertex color and vertex calls, end, plus
 * vertex counts and disposal.
 */
package com.alvovel.mobile.interfaces;

import com.alvovel.mobile.math.Matrix4;

public interface ImmediateModeRenderer {
	
	public void begin(Matrix4 projModelView, int primitiveType);
	
	public void color(float r, float g, float b, float a);	
	
	public void vertex(float x, float y, float z);
	
	public void end();		
	
	public int getNumVertices();
	
	public int getMaxVertices();
	
	public void dispose();
}
