/*
 * Compiles and links a GL 2.0 program from two source strings and keeps it in a static list so
 * reload() can build it again in a new context. Uniforms go to the program in use, so
 * setUniformMatrix() belongs between begin() and end().
 */
package com.alvovel.mobile.graphics.glutils;

import com.alvovel.mobile.Doodle;
import com.alvovel.mobile.math.Matrix4;
import com.alvovel.mobile.opengl.GL20;
import com.alvovel.mobile.util.BufferUtils;

import java.nio.IntBuffer;
import java.util.ArrayList;

import static android.opengl.GLES20.GL_COMPILE_STATUS;
import static android.opengl.GLES20.GL_FRAGMENT_SHADER;
import static android.opengl.GLES20.GL_LINK_STATUS;
import static android.opengl.GLES20.GL_VERTEX_SHADER;

/**
 * A GL 2.0 program built from vertex and fragment shader sources. Every program is kept, so that
 * reload() can build them again in a new GL context.
 */
public class ShaderProgram {
	private static final ArrayList<ShaderProgram> programs = new ArrayList<ShaderProgram>();
	/**
	 * Shared by every status query, cleared before each one and read at index 0.
	 */
	private static final IntBuffer status = BufferUtils.newIntBuffer(1);

	private final String vertexShader;
	private final String fragmentShader;
	private int program;

	public ShaderProgram(String vertexShader, String fragmentShader) {
		this.vertexShader = vertexShader;
		this.fragmentShader = fragmentShader;
		// compile() throws before this add, so a program that fails is never registered.
		compile();
		programs.add(this);
	}

	private void compile() {
		GL20 gl = Doodle.graphics.gl20;
		int vertex = compileShader(GL_VERTEX_SHADER, vertexShader);
		int fragment = compileShader(GL_FRAGMENT_SHADER, fragmentShader);
		program = gl.glCreateProgram();
		gl.glAttachShader(program, vertex);
		gl.glAttachShader(program, fragment);
		gl.glLinkProgram(program);
		// Attached shaders are only flagged here and go with the program.
		gl.glDeleteShader(vertex);
		gl.glDeleteShader(fragment);
		status.clear();
		gl.glGetProgramiv(program, GL_LINK_STATUS, status);
		if (status.get(0) == 0) throw new IllegalStateException("Shader link failed: " + gl.glGetProgramInfoLog(program));
	}

	private int compileShader(int type, String source) {
		GL20 gl = Doodle.graphics.gl20;
		int shader = gl.glCreateShader(type);
		gl.glShaderSource(shader, source);
		gl.glCompileShader(shader);
		status.clear();
		gl.glGetShaderiv(shader, GL_COMPILE_STATUS, status);
		// The message carries GL's info log for the failing shader.
		if (status.get(0) == 0) throw new IllegalStateException("Shader compile failed: " + gl.glGetShaderInfoLog(shader));
		return shader;
	}

	public void begin() {
		Doodle.graphics.gl20.glUseProgram(program);
	}

	public void end() {
		Doodle.graphics.gl20.glUseProgram(0);
	}

	public int getAttributeLocation(String name) {
		// Gives -1 when the linked program has no active attribute of that name.
		return Doodle.graphics.gl20.glGetAttribLocation(program, name);
	}

	public void setUniformMatrix(String name, Matrix4 matrix) {
		GL20 gl = Doodle.graphics.gl20;
		// A name with no location gives -1, which GL ignores, so nothing is set.
		gl.glUniformMatrix4fv(gl.glGetUniformLocation(program, name), 1, false, matrix.val, 0);
	}

	public void dispose() {
		// Removed first so reload() no longer rebuilds it.
		programs.remove(this);
		Doodle.graphics.gl20.glDeleteProgram(program);
	}

	/**
	 * Compiles every program again for a new GL context; runs on the GL thread.
	 */
	public static void reload() {
		for (ShaderProgram program : programs) {
			// compile() overwrites program without deleting the old handle, which went with the
			// old context.
			program.compile();
		}
	}

	public static void clear() {
		// Only empties the list; no GL program is deleted.
		programs.clear();
	}
}
