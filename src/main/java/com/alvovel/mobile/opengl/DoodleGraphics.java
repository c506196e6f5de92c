/*
 * Builds the OpenGL surface view from Doodle.options and later wraps the GL object it renders
 * with. The constructor picks the OpenGL ES 2.0 view only when it is requested and a probe of the
 * default EGL display finds an ES2 config. Otherwise it falls back to the older view and clears
 * options.useGL20. setGL must then be called with the renderer's GL instance before gl, gl10, gl11
 * or gl20 are used, and isGL20Available and isGL11Avaliable report only what the last setGL chose.
 */
package com.alvovel.mobile.opengl;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.alvovel.mobile.Doodle;
import com.alvovel.mobile.DoodleOptions;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL;

public class DoodleGraphics {
	private final View view;
	/** OpenGL 1.0 接口引用 **/
	public GL10 gl10;
	/** OpenGL 1.1 接口引用 **/
	public GL11 gl11;
	/**OpenGL 2.0接口的引用**/
	public GL20 gl20;
	
	public GLCommon gl;
	
	
	public DoodleGraphics(Context   context, android.opengl.GLSurfaceView.Renderer renderer) {
		
		this.view = createGLSurfaceView(context,Doodle.options.useGL20,Doodle.options.resolutionStrategy,renderer);
		
		view.setFocusableInTouchMode(true);
		view.setFocusable(true);
	}
	
	/** 通过各种配置来创建GLSurfaceView接口 **/
	private View createGLSurfaceView(final Context context, boolean useGL2, ResolutionStrategy resolutionStrategy, final android.opengl.GLSurfaceView.Renderer renderer)  {		
		
		android.opengl.GLSurfaceView.EGLConfigChooser configChooser = getEglConfigChooser();
		
		DoodleOptions options = Doodle.options;
		
		View view;
		
		if (useGL2 && !checkGL20())
			useGL2 = false; 
		if (useGL2) {
			GLSurfaceView20 glSurfaceView = new GLSurfaceView20(context, resolutionStrategy);
			
			if (configChooser != null) glSurfaceView.setEGLConfigChooser(configChooser);
			else
			glSurfaceView.setEGLConfigChooser(options.r, options.g, options.b, options.a, options.depth, options.stencil);
			
			glSurfaceView.setRenderer(renderer);
			view = glSurfaceView;
		}else {
			// Clearing the flag before rebuilding the chooser makes the chooser, and any later
			// reader of Doodle.options, see that GL 2.0 is off.
			options.useGL20 = false;
			
			configChooser = getEglConfigChooser();
			
			GLSurfaceViewCupcake glSurfaceView = new GLSurfaceViewCupcake(context, resolutionStrategy); 
			
			if (configChooser != null) glSurfaceView.setEGLConfigChooser(configChooser);
			else
			glSurfaceView.setEGLConfigChooser(options.r, options.g, options.b, options.a, options.depth, options.stencil);
			
			
			
			glSurfaceView.setRenderer(renderer);
			
			
			view = glSurfaceView;
		}
		return view;		
	}
	
	private android.opengl.GLSurfaceView.EGLConfigChooser getEglConfigChooser () {
		return new DoodleEglConfigChooser(Doodle.options.r, Doodle.options.g, Doodle.options.b, 
									   Doodle.options.a, Doodle.options.depth, 
									   Doodle.options.stencil, Doodle.options.numSamples,Doodle.options.useGL20);
	}
	/** 检查系统是否支持GL2.0 **/
	private boolean checkGL20 () {
		// Initializes the default display, asks for up to ten configs with at least 4 bits per
		// color channel and the ES2 renderable bit, terminates the display, and reports whether
		// any config matched.
		EGL10 egl = (EGL10)EGLContext.getEGL();
		EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

		int[] version = new int[2];
		egl.eglInitialize(display, version);
		
		int EGL_OPENGL_ES2_BIT = 4;
		int[] configAttribs =  {
		        EGL10.EGL_RED_SIZE, 4,
		        EGL10.EGL_GREEN_SIZE, 4,
		        EGL10.EGL_BLUE_SIZE, 4,
		        EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
		        EGL10.EGL_NONE
		};		
		
		EGLConfig[] configs = new EGLConfig[10];
		int[] num_config = new int[1];
		egl.eglChooseConfig(display, configAttribs, configs, 10, num_config);
		egl.eglTerminate(display);		
		return num_config[0] > 0;
	}
	
	public View getView () {
		return this.view;
	}
	
	public boolean isGL20Available(){
		return gl20!=null;
	}
	
	public boolean isGL11Avaliable () {
		return gl11!=null;
	}
	
	/**
	 * 设置GL版本区别了GL10和GL11接口
	 * @param gl 通过渲染接口得到的实例
	 */
	public void setGL(GL gl){
		// All three are reset so that a second call never leaves a wrapper from an earlier
		// surface.
		gl10 = null;
		gl11 = null;
		gl20 = null;
		// The 2.0 path ignores the passed GL object and uses a new GLES20 wrapper.
		if(view instanceof GLSurfaceView20){
			gl20 = new GLES20();
			this.gl = gl20;
		}else{
			gl10 = new GLES10((javax.microedition.khronos.opengles.GL10)gl);
			this.gl = gl10;
			if (gl instanceof javax.microedition.khronos.opengles.GL11) {
						
				String renderer = ((javax.microedition.khronos.opengles.GL10) gl).glGetString(GL10.GL_RENDERER);
				
				// GL11 wrapping is skipped for a null renderer string, a renderer containing
				// pixelflinger, and the listed device models; when it happens, gl10 points to the
				// GLES11 wrapper while gl keeps the GLES10 one.
				if (renderer != null && !renderer.toLowerCase().contains("pixelflinger") && 
						!Build.MODEL.equals("MB200") &&
						!Build.MODEL.equals("MB220") &&
						!Build.MODEL.contains("Behold")) {
					gl11 = new GLES11((javax.microedition.khronos.opengles.GL11)gl);
					this.gl10 = gl11;
				}
			}
			
		}
		
	}

}
