package com.alvovel.mobile.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * Direct buffers in the platform's byte order, as GL reads them.
 */
public class BufferUtils {

	public static ByteBuffer newByteBuffer(int numBytes) {
		return ByteBuffer.allocateDirect(numBytes).order(ByteOrder.nativeOrder());
	}

	public static IntBuffer newIntBuffer(int numInts) {
		// Four bytes an int; the int view keeps the native order.
		return newByteBuffer(numInts * 4).asIntBuffer();
	}
}
