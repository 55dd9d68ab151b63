// Stand-in for the phone's renderer (android.opengl.GLSurfaceView's GL thread): once the view is in
// a window, a thread named GLThread gives the Renderer its surface (Phone.width x Phone.height) and
// then a frame about 60 times a second, runs queued events first, and stops drawing while paused.
package com.misatra.goodwill.phone;

import android.opengl.GLSurfaceView;

import java.lang.reflect.Proxy;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowGLThread extends ShadowGLSurfaceView {
	@RealObject
	private GLSurfaceView view;
	private final ConcurrentLinkedQueue<Runnable> events = new ConcurrentLinkedQueue<>();
	private volatile boolean paused, exit;

	/** The view whose renderer runs now; Phone dispatches touches to it. */
	static volatile GLSurfaceView current;

	@Implementation
	protected void setRenderer(final GLSurfaceView.Renderer renderer) {
		current = view;
		final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0 phone" : null);
		Thread thread = new Thread(() -> {
			try {
				while (!exit && !view.isAttachedToWindow()) Thread.sleep(5);
				renderer.onSurfaceCreated(gl, null);
				renderer.onSurfaceChanged(gl, Phone.width, Phone.height);
				while (!exit) {
					for (Runnable r; (r = events.poll()) != null; ) r.run();
					if (!paused) {
						renderer.onDrawFrame(gl);
						Screen.endFrame();
					}
					Thread.sleep(16);
				}
			} catch (InterruptedException e) {
				// the phone is switched off
			} catch (Throwable t) {
				Phone.crash(t);
			}
		}, "GLThread");
		thread.setDaemon(true);
		thread.start();
	}

	@Implementation
	protected void queueEvent(Runnable r) {
		events.add(r);
	}

	@Implementation
	protected void requestRender() {
	}

	@Implementation
	protected void setRenderMode(int renderMode) {
	}

	@Implementation
	@Override
	protected void onPause() {
		paused = true;
	}

	@Implementation
	@Override
	protected void onResume() {
		paused = false;
	}

	/** The phone is switched off: the GL thread ends. */
	static void switchOff() {
		if (current != null) ((ShadowGLThread) org.robolectric.shadow.api.Shadow.extract(current)).exit = true;
	}
}
