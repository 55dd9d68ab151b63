// Part of the phone stand-in (the device's screen): what the app drew in the last whole frame, the
// texts (BitmapFont.draw) and images (SpriteBatch.draw), in screen pixels with y down as touches use.
package com.misatra.goodwill.phone;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

public class Screen {
	/** One text or image: its centre on the screen and its size. */
	public static class Item {
		public final String text, image;
		public final int x, y, width, height;

		Item(String text, String image, Vector3 a, Vector3 b) {
			this.text = text;
			this.image = image;
			x = Math.round((a.x + b.x) / 2);
			y = Math.round((a.y + b.y) / 2);
			width = Math.round(Math.abs(b.x - a.x));
			height = Math.round(Math.abs(b.y - a.y));
		}

		@Override
		public String toString() {
			return (text != null ? "text \"" + text.replace("\n", "\\n") + "\"" : "image " + image) + " at " + x + "," + y
					+ " size " + width + "x" + height;
		}
	}

	private static List<Item> drawing = new ArrayList<>();
	private static volatile List<Item> shown = new ArrayList<>();

	/** Called by the GL thread after each frame. */
	static void endFrame() {
		shown = drawing;
		drawing = new ArrayList<>();
	}

	/** A phone switched on shows nothing yet, not the last frame of the one before. */
	static void clear() {
		drawing = new ArrayList<>();
		shown = new ArrayList<>();
	}

	public static List<Item> items() {
		return shown;
	}

	/** The first shown text that contains this part, or null. */
	public static Item find(String part) {
		for (Item i : shown) {
			if (i.text != null && i.text.contains(part)) return i;
		}
		return null;
	}

	/** The last drawn (topmost) text that is exactly this one, or null. */
	public static Item last(String text) {
		Item last = null;
		for (Item i : shown) {
			if (text.equals(i.text)) last = i;
		}
		return last;
	}

	/** The last drawn (topmost) text that contains this part, or null. */
	public static Item top(String part) {
		Item top = null;
		for (Item i : shown) {
			if (i.text != null && i.text.contains(part)) top = i;
		}
		return top;
	}

	private static void add(String text, String image, Matrix4 projection, float x1, float y1, float x2, float y2) {
		drawing.add(new Item(text, image, toScreen(projection, x1, y1), toScreen(projection, x2, y2)));
	}

	private static Vector3 toScreen(Matrix4 projection, float x, float y) {
		Vector3 v = new Vector3(x, y, 0).prj(projection);
		return new Vector3((v.x + 1) / 2 * Phone.width, (1 - v.y) / 2 * Phone.height, 0);
	}

	@Implements(BitmapFont.class)
	public static class ShadowBitmapFont {
		@RealObject
		private BitmapFont font;

		@Implementation
		protected GlyphLayout draw(Batch batch, CharSequence text, float x, float y) {
			GlyphLayout layout = new GlyphLayout(font, text);
			if (font.getColor().a > 0) add(text.toString(), null, batch.getProjectionMatrix(), x, y, x + layout.width, y - layout.height);
			return layout;
		}
	}

	@Implements(SpriteBatch.class)
	public static class ShadowSpriteBatch {
		@RealObject
		private SpriteBatch batch;

		@Implementation
		protected void draw(Texture texture, float x, float y, float width, float height) {
			if (batch.getColor().a > 0) add(null, name(texture), batch.getProjectionMatrix(), x, y, x + width, y + height);
		}

		@Implementation
		protected void draw(TextureRegion region, float x, float y, float width, float height) {
			if (batch.getColor().a > 0) add(null, name(region.getTexture()) + String.format("[%.2f,%.2f]", region.getU(), region.getV()),
					batch.getProjectionMatrix(), x, y, x + width, y + height);
		}

		private static String name(Texture texture) {
			return texture.getTextureData() instanceof FileTextureData
					? ((FileTextureData) texture.getTextureData()).getFileHandle().path() : "texture";
		}
	}
}
