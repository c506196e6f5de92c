/*
 * Collects coloured vertices of one primitive type between begin() and end() and draws them from a
 * Mesh in one call. Each vertex() stamps the colour last given to color(), and end() uploads the
 * floats, sets the matrix for the active GL path and draws.
 */
package com.alvovel.mobile.graphics.glutils;

import com.alvovel.mobile.Doodle;
import com.alvovel.mobile.graphics.Color;
import com.alvovel.mobile.graphics.Mesh;
import com.alvovel.mobile.interfaces.ImmediateModeRenderer;
import com.alvovel.mobile.math.Matrix4;
import com.alvovel.mobile.opengl.GL10;

import static javax.microedition.khronos.opengles.GL10.GL_MODELVIEW;
import static javax.microedition.khronos.opengles.GL10.GL_PROJECTION;

/**
 * ImmediateModeRenderer that gathers untextured coloured vertices into a Mesh and draws them on
 * end(): through gl10 on GL 1.x, through gl20 with its own ShaderProgram on GL 2.0.
 */
public class ImmediateModeMeshRenderer implements ImmediateModeRenderer {
	private static final String VERTEX_SHADER = "attribute vec4 a_position;\n"
			+ "attribute vec4 a_color;\n"
			+ "uniform mat4 u_projModelView;\n"
			+ "varying vec4 v_color;\n"
			+ "void main() {\n"
			+ "	v_color = a_color;\n"
			+ "	gl_Position = u_projModelView * a_position;\n"
			+ "}\n";
	private static final String FRAGMENT_SHADER = "precision mediump float;\n"
			+ "varying vec4 v_color;\n"
			+ "void main() {\n"
			+ "	gl_FragColor = v_color;\n"
			+ "}\n";

	private final int maxVertices;
	private final Mesh mesh;
	private final ShaderProgram shader;
	/** x, y, z and packed colour per vertex. */
	private final float[] vertices;
	private int numVertices;
	private Matrix4 projModelView;
	private int primitiveType;
	/**
	 * Starts opaque white and is kept across begin() and end().
	 */
	private float color = Color.toFloatBits(1, 1, 1, 1);

	public ImmediateModeMeshRenderer(int maxVertices) {
		this.maxVertices = maxVertices;
		// Three position floats and no texture coordinates give 16-byte vertices, matching the
		// four floats written per vertex. With no indices, render() uses glDrawArrays.
		mesh = new Mesh(3, false, maxVertices, 0);
		vertices = new float[maxVertices * 4];
		shader = Doodle.graphics.isGL20Available() ? new ShaderProgram(VERTEX_SHADER, FRAGMENT_SHADER) : null;
	}

	@Override
	public void begin(Matrix4 projModelView, int primitiveType) {
		// Kept by reference and read only in end(), so changes to the matrix before then still
		// apply.
		this.projModelView = projModelView;
		this.primitiveType = primitiveType;
		numVertices = 0;
	}

	@Override
	public void color(float r, float g, float b, float a) {
		color = Color.toFloatBits(r, g, b, a);
	}

	@Override
	public void vertex(float x, float y, float z) {
		// Callers keep numVertices below maxVertices, since one vertex more runs past the array
		// and throws ArrayIndexOutOfBoundsException.
		int i = numVertices * 4;
		vertices[i] = x;
		vertices[i + 1] = y;
		vertices[i + 2] = z;
		vertices[i + 3] = color;
		numVertices++;
	}

	@Override
	public void end() {
		if (numVertices == 0) return;
		// Takes a float count, four per vertex, while render() below takes a vertex count.
		mesh.setVertices(vertices, 0, numVertices * 4);
		if (shader != null) {
			shader.begin();
			shader.setUniformMatrix("u_projModelView", projModelView);
			mesh.render(shader, primitiveType, 0, numVertices);
			shader.end();
		}
		else {
			GL10 gl = Doodle.graphics.gl10;
			// GL 1.x has no uniforms, so the matrix is loaded as the projection and the model-view
			// is reset to identity.
			gl.glMatrixMode(GL_PROJECTION);
			gl.glLoadMatrixf(projModelView.val, 0);
			gl.glMatrixMode(GL_MODELVIEW);
			gl.glLoadIdentity();
			mesh.render(null, primitiveType, 0, numVertices);
		}
		numVertices = 0;
	}

	@Override
	public int getNumVertices() {
		return numVertices;
	}

	@Override
	public int getMaxVertices() {
		return maxVertices;
	}

	@Override
	public void dispose() {
		mesh.dispose();
		if (shader != null) shader.dispose();
	}
}
