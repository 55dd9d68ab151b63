// Stand-in for the phone's GPU (android.opengl.GLES20, native on a device): names are handed out in
// order, shaders compile and programs link, queries answer a plain GL ES 2.0; every other call does
// nothing.
package com.misatra.goodwill.phone;

import android.opengl.GLES20;

import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLES20.class)
public class ShadowGLES20 {
	private static final AtomicInteger names = new AtomicInteger();

	@Implementation
	protected static int glCreateShader(int type) { return names.incrementAndGet(); }

	@Implementation
	protected static int glCreateProgram() { return names.incrementAndGet(); }

	@Implementation
	protected static void glGenTextures(int n, int[] textures, int offset) { generate(n, textures, offset); }

	@Implementation
	protected static void glGenTextures(int n, IntBuffer textures) { generate(n, textures); }

	@Implementation
	protected static void glGenBuffers(int n, int[] buffers, int offset) { generate(n, buffers, offset); }

	@Implementation
	protected static void glGenBuffers(int n, IntBuffer buffers) { generate(n, buffers); }

	@Implementation
	protected static void glGetShaderiv(int shader, int pname, IntBuffer params) { params.put(params.position(), status(pname)); }

	@Implementation
	protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) { params[offset] = status(pname); }

	@Implementation
	protected static void glGetProgramiv(int program, int pname, IntBuffer params) { params.put(params.position(), status(pname)); }

	@Implementation
	protected static void glGetProgramiv(int program, int pname, int[] params, int offset) { params[offset] = status(pname); }

	/**
	 * Answers 4096 for every pname, unlike GLES20, which answers according to the parameter
	 * queried.
	 */
	@Implementation
	protected static void glGetIntegerv(int pname, IntBuffer params) { params.put(params.position(), 4096); }

	@Implementation
	protected static void glGetIntegerv(int pname, int[] params, int offset) { params[offset] = 4096; }

	/**
	 * Only GL_VERSION gets text here, while the real call also names the vendor, the renderer and
	 * the extensions.
	 */
	@Implementation
	protected static String glGetString(int name) { return name == GLES20.GL_VERSION ? "OpenGL ES 2.0 phone" : ""; }

	@Implementation
	protected static String glGetShaderInfoLog(int shader) { return ""; }

	@Implementation
	protected static String glGetProgramInfoLog(int program) { return ""; }

	/** Compile and link status succeed; counts of active uniforms and attributes are 0. */
	private static int status(int pname) {
		return pname == GLES20.GL_COMPILE_STATUS || pname == GLES20.GL_LINK_STATUS ? GLES20.GL_TRUE : 0;
	}

	private static void generate(int n, int[] out, int offset) {
		for (int i = 0; i < n; i++) out[offset + i] = names.incrementAndGet();
	}

	private static void generate(int n, IntBuffer out) {
		for (int i = 0; i < n; i++) out.put(out.position() + i, names.incrementAndGet());
	}
}
