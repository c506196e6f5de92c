/*
 * Implements GL20 with no state: each method passes its arguments unchanged to the static method
 * of the same name in android.opengl.GLES20 and returns its result. Those statics act on whatever
 * context is current on the calling thread. One instance can therefore serve any context, but
 * every call must come from the GL thread after its context is made current. Unlike GLES10 nothing
 * is wrapped, so a recreated context needs no new instance, though names made in the old context
 * do not carry over.
 */
package com.alvovel.mobile.opengl;

import java.nio.Buffer;
import java.nio.IntBuffer;

/**
 * GL20 through the static calls of android.opengl.GLES20, on the thread that holds the context.
 */
public class GLES20 implements GL20 {

	@Override
	public void glClear(int mask) {
		android.opengl.GLES20.glClear(mask);
	}

	@Override
	public void glClearColor(float red, float green, float blue, float alpha) {
		android.opengl.GLES20.glClearColor(red, green, blue, alpha);
	}

	@Override
	public void glViewport(int x, int y, int width, int height) {
		android.opengl.GLES20.glViewport(x, y, width, height);
	}

	@Override
	public void glScissor(int x, int y, int width, int height) {
		android.opengl.GLES20.glScissor(x, y, width, height);
	}

	@Override
	public void glEnable(int cap) {
		android.opengl.GLES20.glEnable(cap);
	}

	@Override
	public void glDisable(int cap) {
		android.opengl.GLES20.glDisable(cap);
	}

	@Override
	public void glBlendFunc(int sfactor, int dfactor) {
		android.opengl.GLES20.glBlendFunc(sfactor, dfactor);
	}

	@Override
	public void glGenTextures(int n, IntBuffer textures) {
		android.opengl.GLES20.glGenTextures(n, textures);
	}

	@Override
	public void glDeleteTextures(int n, IntBuffer textures) {
		android.opengl.GLES20.glDeleteTextures(n, textures);
	}

	@Override
	public void glBindTexture(int target, int texture) {
		android.opengl.GLES20.glBindTexture(target, texture);
	}

	@Override
	public void glTexParameterf(int target, int pname, float param) {
		android.opengl.GLES20.glTexParameterf(target, pname, param);
	}

	@Override
	public void glDrawArrays(int mode, int first, int count) {
		android.opengl.GLES20.glDrawArrays(mode, first, count);
	}

	@Override
	public void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
		android.opengl.GLES20.glReadPixels(x, y, width, height, format, type, pixels);
	}

	/**
	 * Writes n new buffer names into the IntBuffer; they belong to the context current at this
	 * call.
	 */
	@Override
	public void glGenBuffers(int n, IntBuffer buffers) {
		android.opengl.GLES20.glGenBuffers(n, buffers);
	}

	@Override
	public void glDeleteBuffers(int n, IntBuffer buffers) {
		android.opengl.GLES20.glDeleteBuffers(n, buffers);
	}

	/**
	 * Later glVertexAttribPointer and glDrawElements offsets refer to the buffer bound here to
	 * their target.
	 */
	@Override
	public void glBindBuffer(int target, int buffer) {
		android.opengl.GLES20.glBindBuffer(target, buffer);
	}

	/**
	 * size is in bytes, not elements: 100 floats need 400. GL copies data into the bound buffer
	 * during the call, so the Java buffer can be reused afterwards.
	 */
	@Override
	public void glBufferData(int target, int size, Buffer data, int usage) {
		android.opengl.GLES20.glBufferData(target, size, data, usage);
	}

	/**
	 * offset is a byte offset into the bound element array buffer; with short indices, starting at
	 * the tenth index means offset 18.
	 */
	@Override
	public void glDrawElements(int mode, int count, int type, int offset) {
		android.opengl.GLES20.glDrawElements(mode, count, type, offset);
	}

	/**
	 * Returns 0 when the shader cannot be created.
	 */
	@Override
	public int glCreateShader(int type) {
		return android.opengl.GLES20.glCreateShader(type);
	}

	@Override
	public void glShaderSource(int shader, String source) {
		android.opengl.GLES20.glShaderSource(shader, source);
	}

	/**
	 * Compiling reports no error by itself; success is read through glGetShaderiv with
	 * COMPILE_STATUS, and the reason for a failure from glGetShaderInfoLog.
	 */
	@Override
	public void glCompileShader(int shader) {
		android.opengl.GLES20.glCompileShader(shader);
	}

	@Override
	public void glGetShaderiv(int shader, int pname, IntBuffer params) {
		android.opengl.GLES20.glGetShaderiv(shader, pname, params);
	}

	@Override
	public String glGetShaderInfoLog(int shader) {
		return android.opengl.GLES20.glGetShaderInfoLog(shader);
	}

	/**
	 * A shader still attached to a program is only flagged for deletion, and is freed once it is
	 * no longer attached.
	 */
	@Override
	public void glDeleteShader(int shader) {
		android.opengl.GLES20.glDeleteShader(shader);
	}

	@Override
	public int glCreateProgram() {
		return android.opengl.GLES20.glCreateProgram();
	}

	@Override
	public void glAttachShader(int program, int shader) {
		android.opengl.GLES20.glAttachShader(program, shader);
	}

	/**
	 * As with compiling, a failed link shows only through glGetProgramiv with LINK_STATUS and the
	 * program info log.
	 */
	@Override
	public void glLinkProgram(int program) {
		android.opengl.GLES20.glLinkProgram(program);
	}

	@Override
	public void glGetProgramiv(int program, int pname, IntBuffer params) {
		android.opengl.GLES20.glGetProgramiv(program, pname, params);
	}

	@Override
	public String glGetProgramInfoLog(int program) {
		return android.opengl.GLES20.glGetProgramInfoLog(program);
	}

	@Override
	public void glUseProgram(int program) {
		android.opengl.GLES20.glUseProgram(program);
	}

	@Override
	public void glDeleteProgram(int program) {
		android.opengl.GLES20.glDeleteProgram(program);
	}

	/**
	 * Returns -1 when the linked program has no active attribute of that name, including one
	 * dropped because the shader never uses it.
	 */
	@Override
	public int glGetAttribLocation(int program, String name) {
		return android.opengl.GLES20.glGetAttribLocation(program, name);
	}

	@Override
	public int glGetUniformLocation(int program, String name) {
		return android.opengl.GLES20.glGetUniformLocation(program, name);
	}

	/**
	 * Sets a uniform of the program made current by glUseProgram. value holds count column-major
	 * matrices of 16 floats starting at offset, and GL ES 2.0 requires transpose to be false.
	 */
	@Override
	public void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
		android.opengl.GLES20.glUniformMatrix4fv(location, count, transpose, value, offset);
	}

	@Override
	public void glEnableVertexAttribArray(int index) {
		android.opengl.GLES20.glEnableVertexAttribArray(index);
	}

	@Override
	public void glDisableVertexAttribArray(int index) {
		android.opengl.GLES20.glDisableVertexAttribArray(index);
	}

	/**
	 * For interleaved x, y, u, v floats the stride is 16 bytes and the u, v attribute starts at
	 * offset 8.
	 */
	@Override
	public void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, int offset) {
		android.opengl.GLES20.glVertexAttribPointer(index, size, type, normalized, stride, offset);
	}
}
