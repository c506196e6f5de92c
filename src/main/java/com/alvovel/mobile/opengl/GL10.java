/*
 * Declares the GL ES 1.0 calls the engine uses beyond GLCommon: fixed-function matrix loading and
 * client-side vertex, colour and texture-coordinate arrays, which glDrawElements reads from Java
 * buffers.
 */
package com.alvovel.mobile.opengl;

import java.nio.Buffer;

/**
 * GL ES 1.0: fixed-function matrices and client-side vertex arrays.
 */
public interface GL10 extends GLCommon {
	public static final int GL_RENDERER = 0x1F01;

	public void glMatrixMode(int mode);

	public void glLoadMatrixf(float[] m, int offset);

	public void glLoadIdentity();

	public void glEnableClientState(int array);

	public void glDisableClientState(int array);

	public void glVertexPointer(int size, int type, int stride, Buffer pointer);

	public void glColorPointer(int size, int type, int stride, Buffer pointer);

	public void glTexCoordPointer(int size, int type, int stride, Buffer pointer);

	/**
	 * Indices are read from a client buffer here, unlike GL20's overload, which takes a byte
	 * offset into the bound element buffer.
	 */
	public void glDrawElements(int mode, int count, int type, Buffer indices);
}
