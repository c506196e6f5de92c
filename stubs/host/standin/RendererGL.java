/*
 * Renderer stand-in, on the test classpath only: the GL that a GLSurfaceView hands its renderer.
 * Calls draw nothing; glGenTextures and glGenBuffers hand out fresh non-zero names and
 * glGetString names this renderer, as a driver would.
 */
package standin;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class RendererGL {
	private static int lastName;

	public static GL10 create() {
		return (GL10) Proxy.newProxyInstance(RendererGL.class.getClassLoader(), new Class<?>[] { GL10.class, GL11.class },
				(proxy, method, args) -> {
					String name = method.getName();
					if (name.equals("glGenTextures") || name.equals("glGenBuffers")) {
						int n = (Integer) args[0];
						for (int i = 0; i < n; i++) {
							if (args[1] instanceof IntBuffer) {
								IntBuffer names = (IntBuffer) args[1];
								names.put(names.position() + i, ++lastName);
							} else {
								((int[]) args[1])[(Integer) args[2] + i] = ++lastName;
							}
						}
						return null;
					}
					if (name.equals("glGetString"))
						return "stand-in renderer";
					if (name.equals("toString"))
						return "RendererGL";
					// Every other call draws nothing and gives false, 0 or null, unlike a driver.
					Class<?> type = method.getReturnType();
					return type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null;
				});
	}
}
