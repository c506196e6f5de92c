/*
 * Adapts the khronos GL10 object the renderer receives to the engine's GL10 interface. Each call
 * is forwarded, arguments unchanged, to the method of the same name on that object. It keeps no
 * state beyond the wrapped object, so its calls must run on the thread whose context owns that
 * object. Because the field is final, a new GL object from a new surface needs a new adapter.
 */
package com.alvovel.mobile.opengl;

import java.nio.Buffer;
import java.nio.IntBuffer;

/**
 * GL10 over the khronos GL ES 1.0 object the renderer is handed.
 */
public class GLES10 implements GL10 {
	/**
	 * Final, so one adapter stays bound to one context's GL object for its whole life.
	 */
	private final javax.microedition.khronos.opengles.GL10 gl;

	public GLES10(javax.microedition.khronos.opengles.GL10 gl) {
		this.gl = gl;
	}

	@Override
	public void glClear(int mask) {
		gl.glClear(mask);
	}

	@Override
	public void glClearColor(float red, float green, float blue, float alpha) {
		gl.glClearColor(red, green, blue, alpha);
	}

	@Override
	public void glViewport(int x, int y, int width, int height) {
		gl.glViewport(x, y, width, height);
	}

	@Override
	public void glScissor(int x, int y, int width, int height) {
		gl.glScissor(x, y, width, height);
	}

	@Override
	public void glEnable(int cap) {
		gl.glEnable(cap);
	}

	@Override
	public void glDisable(int cap) {
		gl.glDisable(cap);
	}

	@Override
	public void glBlendFunc(int sfactor, int dfactor) {
		gl.glBlendFunc(sfactor, dfactor);
	}

	@Override
	public void glGenTextures(int n, IntBuffer textures) {
		gl.glGenTextures(n, textures);
	}

	@Override
	public void glDeleteTextures(int n, IntBuffer textures) {
		gl.glDeleteTextures(n, textures);
	}

	@Override
	public void glBindTexture(int target, int texture) {
		gl.glBindTexture(target, texture);
	}

	@Override
	public void glTexParameterf(int target, int pname, float param) {
		gl.glTexParameterf(target, pname, param);
	}

	@Override
	public void glDrawArrays(int mode, int first, int count) {
		gl.glDrawArrays(mode, first, count);
	}

	/**
	 * Reads into the given buffer as it is; the caller sizes it, as ScreenShotHelper does with a
	 * direct native-order buffer of width × height ints.
	 */
	@Override
	public void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
		gl.glReadPixels(x, y, width, height, format, type, pixels);
	}

	@Override
	public void glMatrixMode(int mode) {
		gl.glMatrixMode(mode);
	}

	@Override
	public void glLoadMatrixf(float[] m, int offset) {
		gl.glLoadMatrixf(m, offset);
	}

	@Override
	public void glLoadIdentity() {
		gl.glLoadIdentity();
	}

	@Override
	public void glEnableClientState(int array) {
		gl.glEnableClientState(array);
	}

	@Override
	public void glDisableClientState(int array) {
		gl.glDisableClientState(array);
	}

	/**
	 * GL keeps this buffer and reads it only at draw time, so its contents must still hold the
	 * vertices when glDrawArrays or glDrawElements runs.
	 */
	@Override
	public void glVertexPointer(int size, int type, int stride, Buffer pointer) {
		gl.glVertexPointer(size, type, stride, pointer);
	}

	@Override
	public void glColorPointer(int size, int type, int stride, Buffer pointer) {
		gl.glColorPointer(size, type, stride, pointer);
	}

	@Override
	public void glTexCoordPointer(int size, int type, int stride, Buffer pointer) {
		gl.glTexCoordPointer(size, type, stride, pointer);
	}

	/**
	 * Draws from whichever client arrays are currently enabled and pointed at, taking count
	 * indices from the given buffer.
	 */
	@Override
	public void glDrawElements(int mode, int count, int type, Buffer indices) {
		gl.glDrawElements(mode, count, type, indices);
	}
}
