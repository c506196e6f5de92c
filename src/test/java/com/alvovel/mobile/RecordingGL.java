package com.alvovel.mobile;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import standin.RendererGL;

/**
 * A GL for the engine's tests: the renderer stand-in's GL that also records what the engine hands
 * it. Each call is kept with its number arguments ("glScissor 40 200 400 580"); each quad drawn is
 * kept as its 20 floats (x, y, packed colour, u, v per corner) with the texture bound for it;
 * each glDrawArrays as the floats of the vertices it draws.
 * glReadPixels fills the bottom row with the bytes of pixel and the other rows with 0.
 */
public class RecordingGL {
	public final List<String> calls = new ArrayList<String>();
	public final List<float[]> quads = new ArrayList<float[]>();
	public final List<Integer> quadTextures = new ArrayList<Integer>();
	public final List<float[]> arrays = new ArrayList<float[]>();
	public byte[] pixel = new byte[4];
	public final GL10 gl;
	private final GL10 base = RendererGL.create();
	private ByteBuffer vertices;
	private int stride;
	private int texture;

	public RecordingGL() {
		// Proxies both interfaces, so the engine's casts to GL11 hold.
		gl = (GL10) Proxy.newProxyInstance(RecordingGL.class.getClassLoader(), new Class<?>[] { GL10.class, GL11.class },
				(proxy, method, args) -> {
					String name = method.getName();
					StringBuilder call = new StringBuilder(name);
					// Only Number arguments go into the string; buffers and arrays are left out.
					for (int i = 0; args != null && i < args.length; i++)
						if (args[i] instanceof Number)
							call.append(' ').append(args[i]);
					calls.add(call.toString());
					if (name.equals("glBindTexture"))
						texture = (Integer) args[1];
					else if (name.equals("glVertexPointer")) {
						// A duplicate leaves the engine's buffer position alone; its order resets
						// to big-endian, so it is set again.
						vertices = ((ByteBuffer) args[3]).duplicate().order(ByteOrder.nativeOrder());
						stride = (Integer) args[2];
					}
					else if (name.equals("glDrawArrays")) {
						// count vertices times stride bytes, over 4 bytes a float: 4 vertices at
						// stride 20 give 20 floats. A stride of 0 records nothing.
						float[] drawn = new float[(Integer) args[2] * stride / 4];
						vertices.asFloatBuffer().get(drawn);
						arrays.add(drawn);
					}
					else if (name.equals("glDrawElements")) {
						FloatBuffer floats = vertices.asFloatBuffer();
						// Six indices make one quad (two triangles); quads are read in order from
						// the vertex data, and the index values are ignored.
						for (int q = 0; q < (Integer) args[1] / 6; q++) {
							float[] quad = new float[20];
							floats.get(quad);
							quads.add(quad);
							quadTextures.add(texture);
						}
					}
					else if (name.equals("glReadPixels")) {
						IntBuffer out = (IntBuffer) args[6];
						// Packed in native order, so the int reads back in GL as those four bytes.
						int rgba = ByteBuffer.wrap(pixel).order(ByteOrder.nativeOrder()).getInt(0);
						// args[2] is the width: only the first width ints, the bottom row, are
						// written.
						for (int i = 0; i < (Integer) args[2]; i++)
							out.put(i, rgba);
					}
					// Every call still reaches the base GL, and its return value is what the
					// engine gets.
					return method.invoke(base, args);
				});
	}

	/** Makes this the GL the engine draws with, as the renderer would be handed it. */
	public RecordingGL install() {
		Doodle.graphics.setGL(gl);
		return this;
	}

	/**
	 * Checks an axis-aligned quad drawn as SpriteBatch lays it out: corner 1 at (x, y) with (u, v),
	 * corner 3 at (x2, y2) with (u2, v2), corners 2 and 4 between them.
	 */
	public static void assertQuad(float[] q, float x, float y, float x2, float y2, float u, float v, float u2, float v2) {
		float[] expected = { x, y, u, v, x, y2, u, v2, x2, y2, u2, v2, x2, y, u2, v };
		// Skips q[2], q[7], q[12] and q[17], the packed colours.
		float[] actual = { q[0], q[1], q[3], q[4], q[5], q[6], q[8], q[9], q[10], q[11], q[13], q[14], q[15], q[16], q[18], q[19] };
		org.junit.Assert.assertArrayEquals(expected, actual, 1e-4f);
	}
}
