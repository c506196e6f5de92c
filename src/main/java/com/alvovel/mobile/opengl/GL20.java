/*
 * Declares the GL ES 2.0 calls beyond GLCommon: buffer objects, shader compiling and program
 * linking with their status and logs, uniforms and vertex attributes. Unlike GL10, draws read
 * vertex data from bound buffers by byte offset. A buffer must therefore be bound with
 * glBindBuffer before glVertexAttribPointer or glDrawElements use those offsets.
 */
package com.alvovel.mobile.opengl;

import java.nio.Buffer;
import java.nio.IntBuffer;

/**
 * GL ES 2.0: buffer objects, shaders and vertex attributes.
 */
public interface GL20 extends GLCommon {
	public void glGenBuffers(int n, IntBuffer buffers);

	public void glDeleteBuffers(int n, IntBuffer buffers);

	public void glBindBuffer(int target, int buffer);

	public void glBufferData(int target, int size, Buffer data, int usage);

	public void glDrawElements(int mode, int count, int type, int offset);

	public int glCreateShader(int type);

	public void glShaderSource(int shader, String source);

	public void glCompileShader(int shader);

	/**
	 * Status queries write their result into params instead of returning it, so read params after
	 * the call.
	 */
	public void glGetShaderiv(int shader, int pname, IntBuffer params);

	public String glGetShaderInfoLog(int shader);

	public void glDeleteShader(int shader);

	public int glCreateProgram();

	public void glAttachShader(int program, int shader);

	public void glLinkProgram(int program);

	public void glGetProgramiv(int program, int pname, IntBuffer params);

	public String glGetProgramInfoLog(int program);

	public void glUseProgram(int program);

	public void glDeleteProgram(int program);

	public int glGetAttribLocation(int program, String name);

	public int glGetUniformLocation(int program, String name);

	public void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset);

	public void glEnableVertexAttribArray(int index);

	public void glDisableVertexAttribArray(int index);

	/**
	 * stride and offset count bytes into the buffer bound to GL_ARRAY_BUFFER, not floats.
	 */
	public void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, int offset);
}
