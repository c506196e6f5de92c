/*
 * Links a SurfaceView's lifecycle callbacks to a separate render thread through flags on the
 * GLThread object. Surface, pause, resize and exit events set a flag under the thread's monitor
 * and wake it, and the thread reads the flags under the same monitor before each frame. When it
 * can draw and has no context, the thread builds the display, config, context and window surface,
 * then calls the renderer outside the lock. setRenderer must run before the surface appears, and a
 * chooser must be set before the thread first starts EGL.
 */
package com.alvovel.mobile.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView.EGLConfigChooser;
import android.opengl.GLSurfaceView.Renderer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * SurfaceView that drives a renderer on its own GL thread with a GL ES 1.x context, for devices
 * without ES 2.0; sized by a ResolutionStrategy. The thread waits while there is no surface or the
 * view is paused, and gives up its EGL context then, so onSurfaceCreated runs again when drawing
 * resumes.
 */
public class GLSurfaceViewCupcake extends SurfaceView implements SurfaceHolder.Callback {
	private final ResolutionStrategy resolutionStrategy;
	/**
	 * Read by startEgl on the GL thread; it has to be set before the surface is first created.
	 */
	private EGLConfigChooser configChooser;
	/**
	 * Null until setRenderer; every callback below locks on it, so setRenderer must come before
	 * any of them.
	 */
	private GLThread glThread;

	public GLSurfaceViewCupcake(Context context, ResolutionStrategy resolutionStrategy) {
		super(context);
		this.resolutionStrategy = resolutionStrategy;
		getHolder().addCallback(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int[] size = resolutionStrategy.calcMeasures(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(size[0], size[1]);
	}

	public void setEGLConfigChooser(EGLConfigChooser configChooser) {
		this.configChooser = configChooser;
	}

	/**
	 * Asks for no multisampling and a GL ES 1.x renderable config.
	 */
	public void setEGLConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
		setEGLConfigChooser(new DoodleEglConfigChooser(r, g, b, a, depth, stencil, 0, false));
	}

	/**
	 * Starts the thread at once; it sleeps in its wait loop until surfaceCreated sets hasSurface.
	 */
	public void setRenderer(Renderer renderer) {
		glThread = new GLThread(renderer);
		glThread.start();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		synchronized (glThread) {
			glThread.hasSurface = true;
			glThread.notifyAll();
		}
	}

	/**
	 * The thread picks up sizeChanged on its next pass and calls onSurfaceChanged with these
	 * sizes, e.g. 480 and 800.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		synchronized (glThread) {
			glThread.width = width;
			glThread.height = height;
			glThread.sizeChanged = true;
			glThread.notifyAll();
		}
	}

	/**
	 * Returns once the GL thread no longer draws into the surface.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		synchronized (glThread) {
			glThread.hasSurface = false;
			glThread.notifyAll();
			// The thread wakes, sees no surface, runs releaseEgl (which sets surface to null) and
			// notifies; waiting here keeps the holder's surface from being destroyed under a frame
			// in progress.
			while (glThread.surface != null && !glThread.exited) {
				try {
					glThread.wait();
				} catch (InterruptedException e) {
					// Keeps the interrupt status for the caller and returns without waiting for
					// the release.
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	public void onPause() {
		synchronized (glThread) {
			glThread.paused = true;
			glThread.notifyAll();
		}
	}

	public void onResume() {
		synchronized (glThread) {
			glThread.paused = false;
			glThread.notifyAll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		synchronized (glThread) {
			// The thread returns at its next check of exit, and its finally block releases EGL and
			// sets exited.
			glThread.exit = true;
			glThread.notifyAll();
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Its fields are guarded by the thread object's own monitor.
	 */
	private class GLThread extends Thread {
		private final Renderer renderer;
		/**
		 * hasSurface, paused, sizeChanged, width and height are written by the view's callbacks;
		 * exit asks the thread to stop, and exited tells surfaceDestroyed it has stopped.
		 */
		boolean hasSurface, paused, sizeChanged, exit, exited;
		int width, height;

		private EGL10 egl;
		private EGLDisplay display;
		private EGLConfig config;
		private EGLContext context;
		/**
		 * Package-visible so surfaceDestroyed can wait for it to become null.
		 */
		EGLSurface surface;

		GLThread(Renderer renderer) {
			super("GLThread");
			this.renderer = renderer;
		}

		@Override
		public void run() {
			try {
				while (true) {
					// Local copies of the flags and size, so the renderer is called with values
					// taken under the lock.
					boolean created = false;
					boolean changed = false;
					int w, h;
					synchronized (this) {
						// Any pass that cannot draw drops the EGL context first, so a pause or a
						// lost surface always costs the context.
						while (!exit && (paused || !hasSurface)) {
							releaseEgl();
							notifyAll();
							wait();
						}
						if (exit) return;
						// context is null on the first pass and after any release, which is when
						// the whole EGL stack is built again.
						if (context == null) {
							startEgl();
							created = true;
						}
						// A fresh context always gets onSurfaceChanged too, even when the size did
						// not change.
						changed = created || sizeChanged;
						sizeChanged = false;
						w = width;
						h = height;
					}
					// Only this thread changes context, so it is read without the lock, and the
					// renderer runs unlocked so the callbacks are not blocked for a whole frame.
					GL10 gl = (GL10) context.getGL();
					if (created) renderer.onSurfaceCreated(gl, config);
					if (changed) renderer.onSurfaceChanged(gl, w, h);
					renderer.onDrawFrame(gl);
					// A false swap means the context or surface was lost; both are made anew on
					// the next pass.
					if (!egl.eglSwapBuffers(display, surface)) {
						synchronized (this) {
							releaseEgl();
						}
					}
				}
			} catch (InterruptedException e) {
			} finally {
				// Runs on a normal exit, an interrupt or a renderer exception, so surfaceDestroyed
				// waiting on exited always wakes.
				synchronized (this) {
					releaseEgl();
					exited = true;
					notifyAll();
				}
			}
		}

		/**
		 * The order matters: the display must be initialized before choosing a config, and the
		 * context and surface must exist before eglMakeCurrent binds them to this thread.
		 */
		private void startEgl() {
			egl = (EGL10) EGLContext.getEGL();
			display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
			// The two-int array receives the EGL major and minor version, which are not used.
			egl.eglInitialize(display, new int[2]);
			config = configChooser.chooseConfig(egl, display);
			context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, null);
			surface = egl.eglCreateWindowSurface(display, config, getHolder(), null);
			egl.eglMakeCurrent(display, surface, surface, context);
		}

		private void releaseEgl() {
			// Returns early when nothing was created, so calling it on every pass of the wait loop
			// and again in finally is harmless.
			if (context == null) return;
			egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			egl.eglDestroySurface(display, surface);
			egl.eglDestroyContext(display, context);
			// Terminating the display means startEgl must initialize it again, which it always
			// does.
			egl.eglTerminate(display);
			surface = null;
			context = null;
		}
	}
}
