package com.misatra.steamertools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.GdxNativesLoader;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SteamerLayerTest {
	private static final float EPS = 1e-4f;

	/** Records its draws (name, opacity, matrix) in a shared log. */
	private static class Probe implements ISteamerDrawable {
		final String name;
		final List<String> log;
		float depth;
		SteamerLayer parent;
		float lastOpacity = -1;
		Matrix4 lastMatrix;

		Probe(String name, float depth, List<String> log) {
			this.name = name;
			this.depth = depth;
			this.log = log;
		}

		@Override public void BeforeDraw(long timer) {}
		@Override public void Draw(long timer, Matrix4 projection, float opacity) {
			log.add(name);
			lastOpacity = opacity;
			lastMatrix = projection.cpy();
		}
		@Override public float GetDepth() { return depth; }
		@Override public void SetDepth(float d) { depth = d; }
		@Override public SteamerLayer getParent() { return parent; }
		@Override public void setParent(SteamerLayer p) { parent = p; }
	}

	/** Records finger events as "name:event:x,y" and the last scale it was given. */
	private static class Recorder implements ISteamerInput {
		final String name;
		final List<String> log;
		float scale = -1;

		Recorder(String name, List<String> log) {
			this.name = name;
			this.log = log;
		}

		@Override public void FingerDown(int x, int y) { log.add(name + ":down:" + x + "," + y); }
		@Override public void FingerDrag(int x, int y) { log.add(name + ":drag:" + x + "," + y); }
		@Override public void FingerUp(int x, int y) { log.add(name + ":up:" + x + "," + y); }
		@Override public void SetScale(float ratio) { scale = ratio; }
		@Override public void KeyTyped(char c, boolean ctrl, boolean alt, boolean shift) { log.add(name + ":key:" + c); }
	}

	/** A layer that, like SteamerTextInput, takes keys itself and reports focus changes. */
	private static class KeyLayer extends SteamerLayer {
		final String name;
		final List<String> log;

		KeyLayer(String name, List<String> log) {
			super(0, 0);
			this.name = name;
			this.log = log;
		}

		@Override public void KeyTyped(char c, boolean ctrl, boolean alt, boolean shift) { log.add(name + ":key:" + c); }
		@Override protected void FocusChanged(boolean focused) { log.add(name + ":focus:" + focused); }
	}

	private static class CountingCallback implements SteamerLayerEffect.IEffectCallback {
		int ends;
		float lastProgress = -1;
		@Override public void Progress(float progress) { lastProgress = progress; }
		@Override public void End() { ends++; }
	}

	/**
	 * Stands in for the GL, files, audio and input: logs each call (with its argument when it has
	 * one), answers 1, and compiles every shader. Files come from the assets folder.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T fake(Class<T> c, final List<String> log) {
		return (T) Proxy.newProxyInstance(c.getClassLoader(), new Class<?>[] { c }, (p, m, a) -> {
			log.add(m.getName() + (a != null && a.length == 1 ? ":" + a[0] : ""));
			if (a != null && a.length == 3 && a[2] instanceof IntBuffer) {
				((IntBuffer) a[2]).put(0, (Integer) a[1] == GL20.GL_COMPILE_STATUS || (Integer) a[1] == GL20.GL_LINK_STATUS ? 1 : 0);
			}
			Class<?> r = m.getReturnType();
			return m.getName().equals("internal") ? new FileHandle("src/main/assets/" + a[0])
					: r == Sound.class ? fake(Sound.class, log) : r == int.class ? (Object) 1
					: r == boolean.class ? (Object) false : r == float.class ? (Object) 0f : r == long.class ? (Object) 0L : null;
		});
	}

	@After
	public void tearDown() {
		SteamerGraphicUtils.OrthoCamera = null;
		Gdx.app = null; Gdx.graphics = null; Gdx.gl = Gdx.gl20 = null; Gdx.files = null; Gdx.audio = null; Gdx.input = null;
	}

	@Test
	public void drawsByDepthThenInsertionWithMatrixAndOpacity() {
		List<String> log = new ArrayList<String>();
		SteamerLayer root = new SteamerLayer(0, 0);
		Probe a = new Probe("a", 1, log);
		Probe b = new Probe("b", 0, log);
		Probe c = new Probe("c", 1, log);
		SteamerLayer child = new SteamerLayer(10, 20);
		child.SetDepth(0.5f);
		Probe inChild = new Probe("inChild", 0, log);
		child.AddDrawable(inChild);
		root.AddDrawable(a);
		root.AddDrawable(b);
		root.AddDrawable(c);
		root.AddLayer(child);
		root.AddDrawable(a); // re-adding must not duplicate nor move it
		root.RemoveDrawable(null);
		root.RemoveDrawable(new Probe("absent", 0, log));
		assertSame(root, a.getParent());
		assertSame(root, child.getParent());

		root.Draw(0, new Matrix4(), 1f);
		assertEquals(Arrays.asList("b", "inChild", "a", "c"), log);

		// Depth changed after insertion is honoured at the next frame
		log.clear();
		b.SetDepth(2);
		root.Draw(0, new Matrix4(), 1f);
		assertEquals(Arrays.asList("inChild", "a", "c", "b"), log);

		// Location, scale and opacity reach the children of the child layer
		child.SetScale(2f);
		child.SetOpacity(0.5f);
		root.Draw(0, new Matrix4(), 0.8f);
		assertEquals(10f, inChild.lastMatrix.val[Matrix4.M03], EPS);
		assertEquals(20f, inChild.lastMatrix.val[Matrix4.M13], EPS);
		assertEquals(2f, inChild.lastMatrix.val[Matrix4.M00], EPS);
		assertEquals(0.4f, inChild.lastOpacity, EPS);

		// Removal, hidden layers, RemoveAllDrawables
		log.clear();
		root.RemoveLayer(child);
		assertNull(child.getParent());
		root.Draw(0, new Matrix4(), 1f);
		assertEquals(Arrays.asList("a", "c", "b"), log);
		log.clear();
		root.SetVisible(false);
		root.Draw(0, new Matrix4(), 1f);
		assertEquals(0, log.size());
		root.SetVisible(true);
		root.RemoveAllDrawables();
		root.Draw(0, new Matrix4(), 1f);
		assertEquals(0, log.size());
	}

	@Test
	public void inputReachesOnlyVisibleEnabledAndModalLayers() {
		List<String> log = new ArrayList<String>();
		SteamerLayer root = new SteamerLayer(10, 0);
		SteamerLayer child = new SteamerLayer(3, 4);
		SteamerLayer other = new SteamerLayer(0, 0);
		root.AddInput(new Recorder("root", log));
		Recorder childInput = new Recorder("child", log);
		child.AddInput(childInput);
		other.AddInput(new Recorder("other", log));
		root.AddLayer(child);
		root.AddLayer(other);

		// Coordinates become relative to each layer origin (y down, so top is added)
		root.FingerDown(100, 50);
		assertEquals(Arrays.asList("root:down:90,50", "child:down:87,54", "other:down:90,50"), log);

		// Hidden or disabled layers get nothing, but a disabled layer still draws
		log.clear();
		child.SetVisible(false);
		other.EnableLayerProcessInput(false);
		root.FingerUp(100, 50);
		assertEquals(Arrays.asList("root:up:90,50"), log);
		List<String> drawn = new ArrayList<String>();
		other.AddDrawable(new Probe("p", 0, drawn));
		root.Draw(0, new Matrix4(), 1f);
		assertEquals(Arrays.asList("p"), drawn);
		child.SetVisible(true);
		other.EnableLayerProcessInput(true);

		// A modal layer: its ancestors route to it, its siblings are cut off
		log.clear();
		SteamerGraphicUtils.PushLayerAuthorizedToManageInput(child);
		try {
			root.FingerDrag(100, 50);
			assertEquals(Arrays.asList("root:drag:90,50", "child:drag:87,54"), log);
		} finally {
			SteamerGraphicUtils.RemoveLayerAuthorizedToManageInput(child);
		}

		// The inputs get the cumulative scale
		root.SetScale(0.5f);
		child.SetScale(0.5f);
		root.FingerDown(0, 0);
		assertEquals(0.25f, childInput.scale, EPS);

		// Keys go to the focused layer only, through the tree
		log.clear();
		KeyLayer k1 = new KeyLayer("k1", log);
		KeyLayer k2 = new KeyLayer("k2", log);
		child.AddLayer(k1);
		other.AddLayer(k2);
		try {
			k1.RequireFocus();
			k2.SetFocus(true);
			root.KeyTyped('x', false, false, false);
			assertEquals(Arrays.asList("k1:focus:true", "k1:focus:false", "k2:focus:true",
					"root:key:x", "child:key:x", "other:key:x", "k2:key:x"), log);
			log.clear();
			other.SetVisible(false);
			root.KeyTyped('y', false, false, false);
			assertEquals(Arrays.asList("root:key:y", "child:key:y"), log);
		} finally {
			k2.SetFocus(false);
		}
		assertEquals("k2:focus:false", log.get(log.size() - 1));
	}

	@Test
	public void effectsFoldIntoBaseAndEndOnce() {
		List<String> log = new ArrayList<String>();
		final SteamerLayer root = new SteamerLayer(0, 0);
		final SteamerLayer layer = new SteamerLayer(0, 0);
		Probe probe = new Probe("p", 0, log);
		layer.AddDrawable(probe);
		root.AddLayer(layer);
		layer.SetOpacity(0.4f);

		SteamerLayerEffect fadeIn = new SteamerLayerEffect(100);
		fadeIn.SetOpacity(0.6f);
		fadeIn.SetLocation(0, 10);
		CountingCallback cb1 = new CountingCallback();
		fadeIn.Callback = cb1;
		SteamerLayerEffect jump = new SteamerLayerEffect(0);
		jump.SetLocation(5, 0);
		CountingCallback cb2 = new CountingCallback();
		jump.Callback = cb2;
		SteamerLayerEffect fadeOut = new SteamerLayerEffect(100);
		fadeOut.SetOpacity(-1);
		final CountingCallback cb3 = new CountingCallback() {
			@Override public void End() {
				super.End();
				root.RemoveLayer(layer); // as TextPopUp/SteamerMessageBox do, during the parent's draw
			}
		};
		fadeOut.Callback = cb3;

		layer.SetLayerEffect(fadeIn, 1000);
		layer.AddLayerEffect(jump);
		layer.AddLayerEffect(fadeOut);

		root.Draw(1050, new Matrix4(), 1f);
		assertEquals(0.7f, probe.lastOpacity, EPS);
		assertEquals(5f, probe.lastMatrix.val[Matrix4.M13], EPS);
		assertEquals(0.5f, cb1.lastProgress, EPS);

		// fadeIn ends and is folded, the 0 ms jump ends at once, fadeOut starts at 1100
		root.Draw(1100, new Matrix4(), 1f);
		assertEquals(1, cb1.ends);
		assertEquals(1, cb2.ends);
		assertEquals(0, cb3.ends);
		assertEquals(1f, probe.lastOpacity, EPS);
		assertEquals(5f, probe.lastMatrix.val[Matrix4.M03], EPS);
		assertEquals(10f, probe.lastMatrix.val[Matrix4.M13], EPS);
		assertEquals(10f, layer.GetTop(), EPS);

		root.Draw(1150, new Matrix4(), 1f);
		assertEquals(0.5f, probe.lastOpacity, EPS);

		root.Draw(1300, new Matrix4(), 1f);
		root.Draw(1400, new Matrix4(), 1f);
		assertEquals(1, cb3.ends);
		assertEquals(1f, cb3.lastProgress, EPS);
		assertNull(layer.getParent());
		layer.Draw(1500, new Matrix4(), 1f);
		assertEquals(0f, probe.lastOpacity, EPS);
		assertEquals(1, cb3.ends);

		// Replacing ends the pending effects at once (folded, End called once)
		SteamerLayerEffect slide = new SteamerLayerEffect(100);
		slide.SetLocation(0, -10);
		CountingCallback cb4 = new CountingCallback();
		slide.Callback = cb4;
		layer.SetLayerEffect(slide, 2000);
		SteamerLayerEffect back = new SteamerLayerEffect(100);
		back.SetLocation(0, 10);
		layer.SetLayerEffect(back, 2010);
		assertEquals(1, cb4.ends);
		assertEquals(0f, layer.GetTop(), EPS);
		layer.Draw(2200, new Matrix4(), 1f);
		assertEquals(10f, layer.GetTop(), EPS);
		assertEquals(1, cb4.ends);
	}

	@Test
	public void scrollClampsSnapsAndStaysInTheClipArea() {
		OrthographicCamera camera = new OrthographicCamera();
		camera.viewportHeight = 600;
		SteamerGraphicUtils.OrthoCamera = camera;

		List<String> log = new ArrayList<String>();
		SteamerLayer wheel = new SteamerLayer(0, 0);
		wheel.EnableClipping(100, 300);
		wheel.SetScrollable(false, true);
		wheel.SetVerticalScrollableLimits(150, 550);
		wheel.SetVerticalScrollStep(100, 150);
		wheel.SetVerticalScrollPositionStep(2);
		assertEquals(2, wheel.GetVerticalStep());
		SteamerLayer item = new SteamerLayer(0, 0);
		item.AddInput(new Recorder("item", log));
		wheel.AddLayer(item);

		// Finger up 40 px: 2.4 steps, snapped back to step 2 on release. The children keep the
		// scroll of the finger down (350) during the touch.
		wheel.FingerDown(50, 450);
		wheel.FingerDrag(50, 410);
		assertEquals(2, wheel.GetVerticalStep());
		wheel.FingerUp(50, 410);
		assertEquals(Arrays.asList("item:down:50,800", "item:drag:50,760", "item:up:50,760"), log);
		assertEquals(2, wheel.GetVerticalStep());

		// Finger up 80 px: 2.8 steps, snapped to 3; the next touch sees the new scroll (450)
		wheel.FingerDown(50, 450);
		wheel.FingerUp(50, 370);
		assertEquals(3, wheel.GetVerticalStep());
		log.clear();
		wheel.FingerDown(50, 450);
		assertEquals(Arrays.asList("item:down:50,900"), log);
		wheel.FingerUp(50, 450);

		// Far drags are clamped to the limits
		wheel.FingerDown(50, 450);
		wheel.FingerDrag(50, -2000);
		assertEquals(4, wheel.GetVerticalStep());
		wheel.FingerUp(50, -2000);
		assertEquals(4, wheel.GetVerticalStep());
		wheel.FingerDown(50, 450);
		wheel.FingerUp(50, 5000);
		assertEquals(0, wheel.GetVerticalStep());

		// A touch outside the clip area does not scroll
		wheel.FingerDown(150, 450);
		wheel.FingerUp(150, 100);
		assertEquals(0, wheel.GetVerticalStep());

		// New limits clamp the scroll at once
		wheel.SetVerticalScrollPositionStep(4);
		wheel.SetVerticalScrollableLimits(150, 250);
		assertEquals(1, wheel.GetVerticalStep());

		// The scroll moves the children up when drawn (no clipping here: it needs GL)
		List<String> drawn = new ArrayList<String>();
		SteamerLayer list = new SteamerLayer(0, 0);
		list.SetVerticalScrollableLimits(0, 100);
		list.SetVerticalScrollStep(10, 0);
		list.SetVerticalScrollPositionStep(30);
		Probe p = new Probe("p", 0, drawn);
		list.AddDrawable(p);
		list.Draw(0, new Matrix4(), 1f);
		assertEquals(100f, p.lastMatrix.val[Matrix4.M13], EPS);
	}

	@Test
	public void keyframeRatioStartsAtItsFromTimeAndAnUnloadedSpriteDrawsNothing() {
		SteamerDrawingBehavior b = new SteamerDrawingBehavior();
		b.AddPropertiesChange(new SteamerPropertiesChange(new SteamerDrawingProperties(0, 0, 0, 0, 0, 0, 0, 0, 0),
				new SteamerDrawingProperties(1, 10, 0, 0, 0, 0, 0, 0, 0), 100, 200));
		assertEquals(0.5f, b.GetPropertiesForElapsedTime(150).Opacity, EPS);
		assertEquals(5f, b.GetPropertiesForElapsedTime(150).Left, EPS);
		new SteamerDynamicSprite().Draw(0, new Matrix4(), 1f);
	}

	@Test
	public void buttonTextRescalesKeyboardFollowsFocusAndDisposeReleasesAssets() throws Exception {
		GdxNativesLoader.load();
		List<String> log = new ArrayList<String>();
		Gdx.app = fake(Application.class, log);
		Gdx.graphics = fake(Graphics.class, log);
		Gdx.gl = Gdx.gl20 = fake(GL20.class, log);
		Gdx.files = fake(Files.class, log);
		Gdx.audio = fake(Audio.class, log);
		Gdx.input = fake(Input.class, log);
		SteamerAssetManager.Init();
		assertTrue(SteamerAssetManager.RegisterImage(1, "images/lock.png"));
		assertTrue(SteamerAssetManager.RegisterFont(2, "fonts/ROCK.TTF", 20, Color.BLACK, false));
		assertTrue(SteamerAssetManager.RegisterSound(3, "sounds/click.ogg"));

		// A short label after a long one, and a raised cap, bring the text scale back up
		SteamerButton button = new SteamerButton(0, 0, 100, 40, 1, 2);
		Field zone = SteamerButton.class.getDeclaredField("_textZone");
		zone.setAccessible(true);
		SteamerTextZone text = (SteamerTextZone) zone.get(button);
		button.SetText("A label far too long for the button");
		assertTrue(text.GetScale() < 1f);
		button.SetText("Ok");
		assertEquals(1f, text.GetScale(), EPS);
		button.SetTextScale(1.5f);
		assertEquals(1.5f, text.GetScale(), EPS);

		// The on-screen keyboard shows with the focus and hides when it goes
		SteamerTextInput input = new SteamerTextInput(0, 0, 100, 20, 2, 2);
		input.RequireFocus();
		assertEquals("setOnscreenKeyboardVisible:true", log.get(log.size() - 1));
		input.SetFocus(false);
		assertEquals("setOnscreenKeyboardVisible:false", log.get(log.size() - 1));

		// Dispose releases the image, the font's page and the sound
		log.clear();
		SteamerAssetManager.Dispose();
		assertEquals(2, Collections.frequency(log, "glDeleteTexture:1"));
		assertEquals(1, Collections.frequency(log, "dispose"));
	}
}
