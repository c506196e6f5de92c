package com.alvovel.mobile.graphics.game2d;

import com.alvovel.mobile.Doodle;
import com.alvovel.mobile.graphics.Color;
import com.alvovel.mobile.graphics.Mesh;
import com.alvovel.mobile.graphics.Texture;
import com.alvovel.mobile.graphics.TextureRegion;
import com.alvovel.mobile.graphics.glutils.ShaderProgram;
import com.alvovel.mobile.math.Matrix4;
import com.alvovel.mobile.opengl.GL10;
import com.alvovel.mobile.opengl.GLCommon;
import com.alvovel.mobile.util.MathUtils;

import static javax.microedition.khronos.opengles.GL10.GL_BLEND;
import static javax.microedition.khronos.opengles.GL10.GL_MODELVIEW;
import static javax.microedition.khronos.opengles.GL10.GL_ONE_MINUS_SRC_ALPHA;
import static javax.microedition.khronos.opengles.GL10.GL_PROJECTION;
import static javax.microedition.khronos.opengles.GL10.GL_SRC_ALPHA;
import static javax.microedition.khronos.opengles.GL10.GL_TEXTURE_2D;
import static javax.microedition.khronos.opengles.GL10.GL_TRIANGLES;

/**
 * Draws textured quads in the y-down world, collected into a Mesh until the texture changes, the
 * batch is full, or flush() or end() is called. A quad is four vertices of x, y, packed colour,
 * u, v, its corners at (x, y), (x, y + h), (x + w, y + h), (x + w, y) as Sprite lays them out; v
 * runs down the image, so the top of the image is drawn at the smaller y. Source rectangles are in
 * image pixels, rotations in degrees. Draws through gl10 on GL 1.x and through gl20 with its own
 * ShaderProgram on GL 2.0.
 */
public class SpriteBatch {
	/**
	 * Quads per batch: 20 floats and 6 indices each. 1000 quads make 4000 vertices, so every index
	 * fits in a short.
	 */
	private static final int SIZE = 1000;
	private static final String VERTEX_SHADER = "attribute vec4 a_position;\n"
			+ "attribute vec4 a_color;\n"
			+ "attribute vec2 a_texCoord;\n"
			+ "uniform mat4 u_projTrans;\n"
			+ "varying vec4 v_color;\n"
			+ "varying vec2 v_texCoord;\n"
			+ "void main() {\n"
			+ "	v_color = a_color;\n"
			+ "	v_texCoord = a_texCoord;\n"
			+ "	gl_Position = u_projTrans * a_position;\n"
			+ "}\n";
	private static final String FRAGMENT_SHADER = "precision mediump float;\n"
			+ "varying vec4 v_color;\n"
			+ "varying vec2 v_texCoord;\n"
			+ "uniform sampler2D u_texture;\n"
			+ "void main() {\n"
			+ "	gl_FragColor = v_color * texture2D(u_texture, v_texCoord);\n"
			+ "}\n";

	private final Mesh mesh;
	private final ShaderProgram shader;
	private final float[] vertices = new float[SIZE * 20];
	private int idx = 0;
	private Texture lastTexture = null;
	private float invTexWidth;
	private float invTexHeight;
	private boolean drawing = false;

	private final Matrix4 projectionMatrix = new Matrix4();
	private boolean blendingDisabled = false;
	private int blendSrcFunc = GL_SRC_ALPHA;
	private int blendDstFunc = GL_ONE_MINUS_SRC_ALPHA;
	private float color = Color.toFloatBits(1, 1, 1, 1);
	private float previousColor = color;

	public SpriteBatch() {
		mesh = new Mesh(2, true, SIZE * 4, SIZE * 6);
		short[] indices = new short[SIZE * 6];
		// Quad k uses vertices 4k to 4k+3 as the triangles (0, 1, 2) and (2, 3, 0).
		for (int i = 0, j = 0; i < indices.length; i += 6, j += 4) {
			indices[i] = (short) j;
			indices[i + 1] = (short) (j + 1);
			indices[i + 2] = (short) (j + 2);
			indices[i + 3] = (short) (j + 2);
			indices[i + 4] = (short) (j + 3);
			indices[i + 5] = (short) j;
		}
		mesh.setIndices(indices);
		shader = Doodle.graphics.isGL20Available() ? new ShaderProgram(VERTEX_SHADER, FRAGMENT_SHADER) : null;
	}

	public void begin() {
		if (shader != null)
			shader.begin();
		else
			Doodle.graphics.gl10.glEnable(GL_TEXTURE_2D);
		// The shader must be in use before setupMatrices sets its uniform.
		setupMatrices();
		idx = 0;
		// A null lastTexture makes the next draw look up the texture's id and size again.
		lastTexture = null;
		drawing = true;
	}

	public void end() {
		flush();
		lastTexture = null;
		drawing = false;
		// When blending is disabled, flush has already turned it off.
		if (!blendingDisabled) Doodle.graphics.gl.glDisable(GL_BLEND);
		if (shader != null)
			shader.end();
		else
			Doodle.graphics.gl10.glDisable(GL_TEXTURE_2D);
	}

	/**
	 * Draws what has been batched so far.
	 */
	public void flush() {
		// Nothing is batched, so there are no GL calls. lastTexture may be null here.
		if (idx == 0) return;
		GLCommon gl = Doodle.graphics.gl;
		mesh.setVertices(vertices, 0, idx);
		// Asked again here: an IFont uploads the glyphs added since the last draw when asked.
		gl.glBindTexture(GL_TEXTURE_2D, lastTexture.getTextureId());
		if (blendingDisabled)
			gl.glDisable(GL_BLEND);
		else {
			gl.glEnable(GL_BLEND);
			gl.glBlendFunc(blendSrcFunc, blendDstFunc);
		}
		// idx counts floats: 20 per quad and 6 indices per quad. 3 quads are 60 floats and 18
		// indices.
		mesh.render(shader, GL_TRIANGLES, 0, idx / 20 * 6);
		idx = 0;
	}

	public void dispose() {
		mesh.dispose();
		if (shader != null) shader.dispose();
	}

	/**
	 * Tints the quads drawn from now on; restoreColor() goes back to the tint before this call.
	 */
	public void setColor(float r, float g, float b, float a) {
		// Only one level is kept, so two setColor calls in a row lose the first colour for
		// restoreColor().
		previousColor = color;
		color = Color.toFloatBits(r, g, b, a);
	}

	public void restoreColor() {
		color = previousColor;
	}

	public void enableBlending() {
		// Quads already batched are drawn with the old blend state before it changes.
		flush();
		blendingDisabled = false;
	}

	public void disableBlending() {
		flush();
		blendingDisabled = true;
	}

	public void setBlendFunction(int srcFunc, int dstFunc) {
		flush();
		blendSrcFunc = srcFunc;
		blendDstFunc = dstFunc;
	}

	/**
	 * The batch's own matrix: changes to it show from the next begin().
	 */
	public Matrix4 getProjectionMatrix() {
		return projectionMatrix;
	}

	public void setProjectionMatrix(Matrix4 projection) {
		// Batched quads are drawn with the old matrix, and the new one takes effect at once while
		// drawing.
		if (drawing) flush();
		projectionMatrix.set(projection);
		if (drawing) setupMatrices();
	}

	private void setupMatrices() {
		if (shader != null)
			shader.setUniformMatrix("u_projTrans", projectionMatrix);
		else {
			GL10 gl = Doodle.graphics.gl10;
			gl.glMatrixMode(GL_PROJECTION);
			gl.glLoadMatrixf(projectionMatrix.val, 0);
			gl.glMatrixMode(GL_MODELVIEW);
			gl.glLoadIdentity();
		}
	}

	/** The whole image, at its size, top-left at (x, y). */
	public void draw(Texture texture, float x, float y) {
		draw(texture, x, y, 0f, 0f, 1f, 1f);
	}

	/** The whole image scaled about (x + originX, y + originY). */
	public void draw(Texture texture, float x, float y, float originX, float originY, float scaleX, float scaleY) {
		use(texture);
		float width = texture.getImageWidth();
		float height = texture.getImageHeight();
		// Only the image's part of the texture is used. A 100x60 image in a 128x64 texture gives
		// u2 = 0.78125 and v2 = 0.9375.
		drawQuad(x, y, originX, originY, width, height, scaleX, scaleY, 0, 0, 0, width * invTexWidth, height * invTexHeight);
	}

	/** A source rectangle of the image, at its size, top-left at (x, y). */
	public void draw(Texture texture, float x, float y, int srcX, int srcY, int srcWidth, int srcHeight) {
		// The drawn size equals the source size, so one source pixel covers one world unit.
		draw(texture, x, y, 0, 0, srcWidth, srcHeight, 1, 1, 0, srcX, srcY, srcWidth, srcHeight, false, false);
	}

	/** A source rectangle of the image stretched to width x height. */
	public void draw(Texture texture, float x, float y, float width, float height, int srcX, int srcY, int srcWidth, int srcHeight) {
		draw(texture, x, y, 0, 0, width, height, 1, 1, 0, srcX, srcY, srcWidth, srcHeight, false, false);
	}

	public void draw(Texture texture, float x, float y, float width, float height, int srcX, int srcY, int srcWidth,
			int srcHeight, boolean flipX, boolean flipY) {
		draw(texture, x, y, 0, 0, width, height, 1, 1, 0, srcX, srcY, srcWidth, srcHeight, flipX, flipY);
	}

	/** A source rectangle at its size, scaled and rotated about (x + originX, y + originY). */
	public void draw(Texture texture, float x, float y, float originX, float originY, float scaleX, float scaleY,
			float rotation, int srcX, int srcY, int srcWidth, int srcHeight) {
		draw(texture, x, y, originX, originY, srcWidth, srcHeight, scaleX, scaleY, rotation, srcX, srcY, srcWidth, srcHeight, false, false);
	}

	/**
	 * A source rectangle drawn at width x height, scaled and rotated about (x + originX,
	 * y + originY), flipped within its quad as asked.
	 */
	public void draw(Texture texture, float x, float y, float originX, float originY, float width, float height,
			float scaleX, float scaleY, float rotation, int srcX, int srcY, int srcWidth, int srcHeight,
			boolean flipX, boolean flipY) {
		use(texture);
		float u = srcX * invTexWidth;
		float v = srcY * invTexHeight;
		float u2 = (srcX + srcWidth) * invTexWidth;
		float v2 = (srcY + srcHeight) * invTexHeight;
		// Flipping swaps texture coordinates, not corners, so the quad stays where it is.
		if (flipX) {
			float tmp = u;
			u = u2;
			u2 = tmp;
		}
		if (flipY) {
			float tmp = v;
			v = v2;
			v2 = tmp;
		}
		drawQuad(x, y, originX, originY, width, height, scaleX, scaleY, rotation, u, v, u2, v2);
	}

	/**
	 * Vertices already laid out as a Sprite's: length floats from offset, 20 per quad.
	 */
	public void draw(Texture texture, float[] spriteVertices, int offset, int length) {
		use(texture);
		while (length > 0) {
			// length should be a multiple of 20. Since vertices.length is too, chunks then split
			// only between quads across flushes.
			if (idx == vertices.length) flush();
			int count = Math.min(vertices.length - idx, length);
			System.arraycopy(spriteVertices, offset, vertices, idx, count);
			idx += count;
			offset += count;
			length -= count;
		}
	}

	/** The region at its size, top-left at (x, y). */
	public void draw(TextureRegion region, float x, float y) {
		draw(region, x, y, 0, 0, region.getRegionWidth(), region.getRegionHeight(), 1, 1, 0);
	}

	/**
	 * The region drawn at width x height, scaled and rotated about (x + originX, y + originY). A
	 * region whose u2 is left of u is drawn mirrored.
	 */
	public void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height,
			float scaleX, float scaleY, float rotation) {
		use(region.getTexture());
		drawQuad(x, y, originX, originY, width, height, scaleX, scaleY, rotation, region.getU(), region.getV(), region.getU2(), region.getV2());
	}

	/**
	 * Makes texture the one batched, and makes room for a quad. Its size is read after its id is
	 * asked for, because an IFont sizes itself on its first load.
	 */
	private void use(Texture texture) {
		// With the same texture, flush only when the batch is full, so drawQuad always has room
		// for 20 floats.
		if (texture != lastTexture) {
			flush();
			lastTexture = texture;
			texture.getTextureId();
			invTexWidth = 1f / texture.getWidth();
			invTexHeight = 1f / texture.getHeight();
		}
		else if (idx == vertices.length)
			flush();
	}

	/**
	 * Writes one quad: corners relative to the origin, scaled, rotated, then moved to world space,
	 * as Sprite.getVertices() does.
	 */
	private void drawQuad(float x, float y, float originX, float originY, float width, float height, float scaleX,
			float scaleY, float rotation, float u, float v, float u2, float v2) {
		float worldOriginX = x + originX;
		float worldOriginY = y + originY;
		float fx = -originX;
		float fy = -originY;
		float fx2 = width - originX;
		float fy2 = height - originY;
		// Unscaled quads skip the multiplications.
		if (scaleX != 1 || scaleY != 1) {
			fx *= scaleX;
			fy *= scaleY;
			fx2 *= scaleX;
			fy2 *= scaleY;
		}

		float x1, y1, x2, y2, x3, y3, x4, y4;
		// Rotation is about the origin. In the y-down world a positive angle turns clockwise on
		// screen: at 90, corner (fx, fy) goes to (-fy, fx).
		if (rotation != 0) {
			float cos = MathUtils.cosDeg(rotation);
			float sin = MathUtils.sinDeg(rotation);
			x1 = cos * fx - sin * fy + worldOriginX;
			y1 = sin * fx + cos * fy + worldOriginY;
			x2 = cos * fx - sin * fy2 + worldOriginX;
			y2 = sin * fx + cos * fy2 + worldOriginY;
			x3 = cos * fx2 - sin * fy2 + worldOriginX;
			y3 = sin * fx2 + cos * fy2 + worldOriginY;
			x4 = cos * fx2 - sin * fy + worldOriginX;
			y4 = sin * fx2 + cos * fy + worldOriginY;
		}
		else {
			// Unrotated, the quad stays axis-aligned, so the corners share coordinates.
			x1 = x2 = fx + worldOriginX;
			y1 = y4 = fy + worldOriginY;
			x3 = x4 = fx2 + worldOriginX;
			y2 = y3 = fy2 + worldOriginY;
		}

		float[] vertices = this.vertices;
		int i = idx;
		// Corner 1 is the top-left (u, v), corner 2 the bottom-left (u, v2), corner 3 the
		// bottom-right (u2, v2) and corner 4 the top-right (u2, v).
		vertices[i] = x1;
		vertices[i + 1] = y1;
		vertices[i + 2] = color;
		vertices[i + 3] = u;
		vertices[i + 4] = v;

		vertices[i + 5] = x2;
		vertices[i + 6] = y2;
		vertices[i + 7] = color;
		vertices[i + 8] = u;
		vertices[i + 9] = v2;

		vertices[i + 10] = x3;
		vertices[i + 11] = y3;
		vertices[i + 12] = color;
		vertices[i + 13] = u2;
		vertices[i + 14] = v2;

		vertices[i + 15] = x4;
		vertices[i + 16] = y4;
		vertices[i + 17] = color;
		vertices[i + 18] = u2;
		vertices[i + 19] = v;
		idx += 20;
	}
}
