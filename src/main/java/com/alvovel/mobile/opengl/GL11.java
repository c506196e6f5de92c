package com.alvovel.mobile.opengl;

/**
 * GL ES 1.1. The engine draws with the 1.0 calls it inherits.
 */
public interface GL11 extends GL10 {
}
