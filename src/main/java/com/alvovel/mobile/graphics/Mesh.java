package com.alvovel.mobile.graphics;

import com.alvovel.mobile.Doodle;
import com.alvovel.mobile.graphics.glutils.ShaderProgram;
import com.alvovel.mobile.opengl.GL10;
import com.alvovel.mobile.opengl.GL20;
import com.alvovel.mobile.util.BufferUtils;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import static javax.microedition.khronos.opengles.GL10.GL_COLOR_ARRAY;
import static javax.microedition.khronos.opengles.GL10.GL_FLOAT;
import static javax.microedition.khronos.opengles.GL10.GL_TEXTURE_COORD_ARRAY;
import static javax.microedition.khronos.opengles.GL10.GL_UNSIGNED_BYTE;
import static javax.microedition.khronos.opengles.GL10.GL_UNSIGNED_SHORT;
import static javax.microedition.khronos.opengles.GL10.GL_VERTEX_ARRAY;
import static javax.microedition.khronos.opengles.GL11.GL_ARRAY_BUFFER;
import static javax.microedition.khronos.opengles.GL11.GL_DYNAMIC_DRAW;
import static javax.microedition.khronos.opengles.GL11.GL_ELEMENT_ARRAY_BUFFER;
import static javax.microedition.khronos.opengles.GL11.GL_STATIC_DRAW;

/**
 * Vertices laid out as position (2 or 3 floats), a packed colour (one float, as
 * Color.toFloatBits makes it) and optionally u, v; with optional short indices. On GL 1.x they
 * are drawn as client arrays through gl10. On GL 2.0 they live in buffer objects and are drawn
 * through gl20 with a ShaderProgram whose attributes are a_position, a_color and a_texCoord.
 */
public class Mesh {
	/**
	 * Every live mesh, so reload() can rebuild its buffers in a new GL context. dispose() and
	 * clear() take meshes out.
	 */
	private static final ArrayList<Mesh> meshes = new ArrayList<Mesh>();
	/**
	 * Scratch space shared by all meshes for glGenBuffers and glDeleteBuffers, so buffer calls
	 * here must all stay on the GL thread.
	 */
	private static final IntBuffer handle = BufferUtils.newIntBuffer(1);

	private final boolean useBuffers = Doodle.graphics.isGL20Available();
	private final int positionSize;
	private final boolean hasTexCoords;
	/** Bytes per vertex. */
	private final int stride;
	private final ByteBuffer vertexBytes;
	private final FloatBuffer vertices;
	private final ShortBuffer indices;
	private int vertexCount;
	private boolean verticesDirty;
	private int vertexBufferHandle;
	private int indexBufferHandle;

	public Mesh(int positionSize, boolean hasTexCoords, int maxVertices, int maxIndices) {
		this.positionSize = positionSize;
		this.hasTexCoords = hasTexCoords;
		// Floats per vertex times 4. Position 2 + colour 1 + u, v 2 makes 5 floats, or 20 bytes.
		this.stride = (positionSize + 1 + (hasTexCoords ? 2 : 0)) * 4;
		vertexBytes = BufferUtils.newByteBuffer(maxVertices * stride);
		vertices = vertexBytes.asFloatBuffer();
		// Two bytes per short index. With maxIndices 0 there are no indices, and render draws
		// arrays.
		indices = maxIndices > 0 ? BufferUtils.newByteBuffer(maxIndices * 2).asShortBuffer() : null;
		if (useBuffers) createBuffers();
		meshes.add(this);
	}

	/**
	 * @param count the number of floats to take from vertices
	 */
	public void setVertices(float[] vertices, int offset, int count) {
		this.vertices.clear();
		this.vertices.put(vertices, offset, count);
		// This counts floats, not vertices; glBufferData takes it times 4 as bytes. The float view
		// writes through to vertexBytes, which is what GL reads.
		vertexCount = count;
		verticesDirty = true;
	}

	public void setIndices(short[] indices) {
		// Only for meshes made with maxIndices > 0, and with no more indices than that.
		this.indices.clear();
		this.indices.put(indices);
		// flip() sets limit to the number of indices given, and uploadIndices sizes the upload by
		// that limit.
		this.indices.flip();
		if (useBuffers) uploadIndices();
	}

	/**
	 * Draws count vertices (count indices if the mesh has them) from offset. shader is the
	 * program to draw with on GL 2.0 and is not used on GL 1.x.
	 */
	public void render(ShaderProgram shader, int primitiveType, int offset, int count) {
		if (useBuffers) {
			GL20 gl = Doodle.graphics.gl20;
			gl.glBindBuffer(GL_ARRAY_BUFFER, vertexBufferHandle);
			// Vertices are uploaded only at the first draw after setVertices or after a new buffer
			// is made.
			if (verticesDirty) {
				vertexBytes.position(0);
				gl.glBufferData(GL_ARRAY_BUFFER, vertexCount * 4, vertexBytes, GL_DYNAMIC_DRAW);
				verticesDirty = false;
			}
			int position = shader.getAttributeLocation("a_position");
			int color = shader.getAttributeLocation("a_color");
			int texCoord = hasTexCoords ? shader.getAttributeLocation("a_texCoord") : -1;
			gl.glEnableVertexAttribArray(position);
			gl.glVertexAttribPointer(position, positionSize, GL_FLOAT, false, stride, 0);
			gl.glEnableVertexAttribArray(color);
			// The colour is 4 normalised unsigned bytes read from the one float slot right after
			// the position.
			gl.glVertexAttribPointer(color, 4, GL_UNSIGNED_BYTE, true, stride, positionSize * 4);
			if (hasTexCoords) {
				gl.glEnableVertexAttribArray(texCoord);
				gl.glVertexAttribPointer(texCoord, 2, GL_FLOAT, false, stride, (positionSize + 1) * 4);
			}
			if (indices != null) {
				gl.glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, indexBufferHandle);
				// The last argument is a byte offset into the index buffer, at 2 bytes per short.
				gl.glDrawElements(primitiveType, count, GL_UNSIGNED_SHORT, offset * 2);
				gl.glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);
			}
			else
				gl.glDrawArrays(primitiveType, offset, count);
			// Arrays and bindings are undone, so the next mesh or GL 1.x draw finds none left
			// enabled.
			gl.glDisableVertexAttribArray(position);
			gl.glDisableVertexAttribArray(color);
			if (hasTexCoords) gl.glDisableVertexAttribArray(texCoord);
			gl.glBindBuffer(GL_ARRAY_BUFFER, 0);
		}
		else {
			GL10 gl = Doodle.graphics.gl10;
			gl.glEnableClientState(GL_VERTEX_ARRAY);
			// Client arrays start at the buffer's position, so the position is moved to each
			// attribute before its pointer call.
			vertexBytes.position(0);
			gl.glVertexPointer(positionSize, GL_FLOAT, stride, vertexBytes);
			gl.glEnableClientState(GL_COLOR_ARRAY);
			vertexBytes.position(positionSize * 4);
			gl.glColorPointer(4, GL_UNSIGNED_BYTE, stride, vertexBytes);
			if (hasTexCoords) {
				gl.glEnableClientState(GL_TEXTURE_COORD_ARRAY);
				vertexBytes.position((positionSize + 1) * 4);
				gl.glTexCoordPointer(2, GL_FLOAT, stride, vertexBytes);
			}
			if (indices != null) {
				// Here offset counts indices, and it becomes the buffer's position.
				indices.position(offset);
				gl.glDrawElements(primitiveType, count, GL_UNSIGNED_SHORT, indices);
			}
			else
				gl.glDrawArrays(primitiveType, offset, count);
			gl.glDisableClientState(GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL_COLOR_ARRAY);
			if (hasTexCoords) gl.glDisableClientState(GL_TEXTURE_COORD_ARRAY);
		}
	}

	public void dispose() {
		meshes.remove(this);
		if (useBuffers) {
			GL20 gl = Doodle.graphics.gl20;
			handle.put(0, vertexBufferHandle);
			gl.glDeleteBuffers(1, handle);
			if (indices != null) {
				handle.put(0, indexBufferHandle);
				gl.glDeleteBuffers(1, handle);
			}
		}
	}

	/**
	 * Handles of the old context are gone with it, so new buffers are made without deleting them.
	 */
	private void createBuffers() {
		GL20 gl = Doodle.graphics.gl20;
		handle.clear();
		gl.glGenBuffers(1, handle);
		vertexBufferHandle = handle.get(0);
		// The new buffer is empty, so render must upload the vertices again.
		verticesDirty = true;
		if (indices != null) {
			handle.clear();
			gl.glGenBuffers(1, handle);
			indexBufferHandle = handle.get(0);
			// Indices change only through setIndices, so they are uploaded again right away from
			// the kept buffer.
			uploadIndices();
		}
	}

	private void uploadIndices() {
		GL20 gl = Doodle.graphics.gl20;
		indices.position(0);
		gl.glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, indexBufferHandle);
		gl.glBufferData(GL_ELEMENT_ARRAY_BUFFER, indices.limit() * 2, indices, GL_STATIC_DRAW);
		gl.glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);
	}

	/**
	 * Rebuilds the GL buffers of every mesh for a new GL context; runs on the GL thread.
	 */
	public static void reload() {
		for (Mesh mesh : meshes) {
			if (mesh.useBuffers) mesh.createBuffers();
		}
	}

	public static void clear() {
		meshes.clear();
	}
}
