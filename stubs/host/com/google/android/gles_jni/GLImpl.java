/*
 * Device stand-in, on the test classpath only: the platform's GL handle of an EGL context, whose
 * own class loads native code a JVM lacks. Nothing draws through it.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

public class GLImpl implements GL {
}
