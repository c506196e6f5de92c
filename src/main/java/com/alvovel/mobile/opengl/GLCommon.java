/*
 * Declares the GL calls both GL ES 1.x and 2.0 provide. Code holding only a GLCommon can clear,
 * set viewport and scissor, blend, manage textures, draw arrays and read pixels under either
 * version.
 */
package com.alvovel.mobile.opengl;

import java.nio.Buffer;
import java.nio.IntBuffer;

/**
 * GL calls shared by GL ES 1.x and 2.0; Doodle.graphics.gl is one of these.
 */
public interface GLCommon {
	public void glClear(int mask);

	public void glClearColor(float red, float green, float blue, float alpha);

	public void glViewport(int x, int y, int width, int height);

	public void glScissor(int x, int y, int width, int height);

	public void glEnable(int cap);

	public void glDisable(int cap);

	public void glBlendFunc(int sfactor, int dfactor);

	/**
	 * The n new names are written into the given IntBuffer.
	 */
	public void glGenTextures(int n, IntBuffer textures);

	public void glDeleteTextures(int n, IntBuffer textures);

	public void glBindTexture(int target, int texture);

	public void glTexParameterf(int target, int pname, float param);

	public void glDrawArrays(int mode, int first, int count);

	/**
	 * pixels must hold width × height pixels of the given format and type.
	 */
	public void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels);
}
