package com.alvovel.mobile.opengl;

/**
 * GL11 over the khronos GL ES 1.1 object the renderer is handed.
 */
public class GLES11 extends GLES10 implements GL11 {

	/**
	 * Takes the 1.1 object, but uses only the 1.0 calls inherited from GLES10.
	 */
	public GLES11(javax.microedition.khronos.opengles.GL11 gl) {
		super(gl);
	}
}
