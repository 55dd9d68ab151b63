/*
 * Static registry and renderer for textures, FreeType fonts, music and sounds, each stored under a
 * caller-chosen integer id. Init must run before anything else, because it creates the shared
 * SpriteBatch and the lookup tables that every other method reads, and Dispose releases all of
 * them. The Register methods load a file and record the id only if loading succeeds. DrawSprite
 * and DrawText each begin and end the single batch under a projection the caller supplies, and
 * DrawInAClippedArea pushes a scissor rectangle around a callback so that those draws are cut to a
 * region. Music and sounds are looked up by id and played at full volume.
 */
package com.misatra.steamertools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

import java.util.Hashtable;

public class SteamerAssetManager {
    public enum HorizontalAlignment {
        LEFT,
        CENTER,
        RIGHT
    }

    public enum VerticalAlignment {
        TOP,
        CENTER,
        BOTTOM
    }

    public static class Size {
        public float Width;
        public float Height;
    }

    public interface IClippedArea {
        void Draw();
    }

    /**
     * The one batch used by every draw method. Each draw call begins and ends it on its own, so no
     * batch stays open between calls.
     */
    private static SpriteBatch _spriteBatch;

    /**
     * Type codes stored per id in _htAssetIds. Textures, fonts, music and sounds share a single id
     * space, so one id can hold only one asset of any kind.
     */
    private static int ASSET_ID_CODE_TEXTURE = 1;
    private static int ASSET_ID_CODE_FONT = 2;
    private static int ASSET_ID_CODE_MUSIC = 3;
    private static int ASSET_ID_CODE_SOUND = 4;
    private static Hashtable<Integer, Integer> _htAssetIds;
    private static Hashtable<Integer, Texture> _htTextures;
    private static Hashtable<Integer, BitmapFont> _htFonts;
    private static Hashtable<Integer, Music> _htMusics;
    private static Hashtable<Integer, Sound> _htSounds;


    /**
     * Every table and the batch are created only here, so calling any other method before Init
     * hits null fields.
     */
    public static void Init() {
        _spriteBatch = new SpriteBatch();
        _htAssetIds = new Hashtable<Integer, Integer>();
        _htTextures = new Hashtable<Integer, Texture>();
        _htFonts = new Hashtable<Integer, BitmapFont>();
        _htMusics = new Hashtable<Integer, Music>();
        _htSounds = new Hashtable<Integer, Sound>();
    }

    /**
     * Disposes the batch and every registered asset, then empties the tables. Drawing afterwards
     * needs Init again, because the batch is disposed.
     */
    public static void Dispose() {
        _spriteBatch.dispose();
        _htAssetIds.clear();
        for (Texture t : _htTextures.values()) {
            t.dispose();
        }
        _htTextures.clear();
        for (BitmapFont f : _htFonts.values()) {
            f.dispose();
        }
        _htFonts.clear();

        for (Music m : _htMusics.values()) {
            m.dispose();
        }
        _htMusics.clear();

        for (Sound s : _htSounds.values()) {
            s.dispose();
        }
        _htSounds.clear();
    }


    public static boolean RegisterImage(int idAsset, String filePath) {
        return RegisterImage(idAsset, filePath, false);
    }

    public static boolean RegisterImage(int idAsset, String filePath, boolean repeatable) {
        // A duplicate id of any kind is rejected, and the asset already stored under it is kept.
        if (_htAssetIds.containsKey(idAsset)) {
            return false;
        }
        try {
            Texture t = new Texture(Gdx.files.internal(filePath));
            t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            if (repeatable) {
                // Repeat wrapping tiles the texture when a drawn region reaches past its edges.
                t.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
            }
            // The id is recorded only after the texture has loaded. If loading throws, the catch
            // returns false and no table is changed.
            _htAssetIds.put(idAsset, ASSET_ID_CODE_TEXTURE);
            _htTextures.put(idAsset, t);
            return true;
        } catch (Exception ex) {
            //couldn't read file
            return false;
        }
    }

    public static boolean UnregisterImage(int idAsset) {
        if (_htAssetIds.containsKey(idAsset) == false) {
            return false;
        }
        // An id that holds a font, music or sound is left alone.
        if (_htAssetIds.get(idAsset) != ASSET_ID_CODE_TEXTURE) {
            return false;
        }
        _htAssetIds.remove(idAsset);
        _htTextures.get(idAsset).dispose();
        _htTextures.remove(idAsset);
        return true;
    }


    public static boolean RegisterFont(int idFont, String filePath, int size, Color c, boolean forceShadow) {
        // forceShadow expands to a shadow offset of (0, 1) whose R, G, B and A are each 180/255,
        // about 0.706.
        return RegisterFont(idFont, filePath, size, c, forceShadow ? new int[]{0, 1, 180, 180, 180, 180} : null);
    }

    public static boolean RegisterFont(int idFont, String filePath, int size, Color color, int[] shadowProperties) {
        return RegisterFont(idFont, filePath, size, color, shadowProperties, null);
    }

    public static boolean RegisterFont(int idFont, String filePath, int size, Color color, int[] shadowProperties, String characters) {
        if (_htAssetIds.containsKey(idFont) == true) {
            return false;
        }
        try {
            FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(filePath));

            FreeTypeFontGenerator.FreeTypeFontParameter p = new FreeTypeFontGenerator.FreeTypeFontParameter();
            p.size = size;
            p.color = color;
            // With null characters a built-in glyph set is generated. Characters outside the
            // chosen set have no glyphs in the font.
            if (characters == null) {
                p.characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890\"!?'.,;:()[]{}<>|/@-%+=#&àâçèéêëïîôùû*€$£";
            } else {
                p.characters = characters;
            }

            // The shadow array needs exactly 6 entries: x offset, y offset, then R, G, B and A
            // from 0 to 255, each divided by 255. An array of any other length gives no shadow.
            if (shadowProperties != null && shadowProperties.length == 6) {
                p.shadowOffsetX = shadowProperties[0];
                p.shadowOffsetY = shadowProperties[1];
                p.shadowColor = new Color(shadowProperties[2] / 255f, shadowProperties[3] / 255f, shadowProperties[4] / 255f, shadowProperties[5] / 255f);
            }
            p.minFilter = Texture.TextureFilter.Linear;
            p.magFilter = Texture.TextureFilter.Linear;
            BitmapFont font = generator.generateFont(p);
            // The generator is needed only to build the font, so it is released straight after
            // generateFont.
            generator.dispose();

            _htAssetIds.put(idFont, ASSET_ID_CODE_FONT);
            _htFonts.put(idFont, font);
            return true;
        } catch (Exception ex) {
            //could not read the file
            ex.printStackTrace();
            return false;
        }
    }


    public static boolean RegisterMusic(int idMusic, String filePath) {
        if (_htAssetIds.containsKey(idMusic) == true) {
            return false;
        }
        try {
            Music music = Gdx.audio.newMusic(Gdx.files.internal(filePath));
            _htAssetIds.put(idMusic, ASSET_ID_CODE_MUSIC);
            _htMusics.put(idMusic, music);
            return true;
        } catch (Exception ex) {
            //could not read the file
            return false;
        }
    }


    public static boolean RegisterSound(int idSound, String filePath) {
        if (_htAssetIds.containsKey(idSound) == true) {
            return false;
        }
        try {
            Sound sound = Gdx.audio.newSound(Gdx.files.internal(filePath));
            _htAssetIds.put(idSound, ASSET_ID_CODE_SOUND);
            _htSounds.put(idSound, sound);
            return true;
        } catch (Exception ex) {
            //could not read the file
            return false;
        }
    }


    public static void DrawSprite(Matrix4 projection, int idAsset, float x, float y, float width, float height) {
        DrawSprite(projection, idAsset, x, y, width, height, 1f);
    }

    public static void DrawSprite(Matrix4 projection, int idAsset, float x, float y, float width, float height, float opacity) {
        // All four sprite values set to 0 means the whole texture is drawn.
        DrawSprite(projection, idAsset, x, y, width, height, 0f, 0f, 0f, 0f, opacity);
    }

    public static void DrawSprite(Matrix4 projection, int idAsset, float x, float y, float width, float height, float spriteX, float spriteY,
                                  float spriteWidth, float spriteHeight, float opacity) {
        // An unregistered id draws nothing, and the batch is not touched.
        if (_htTextures.containsKey(idAsset) == false) {
            return;
        }
        _spriteBatch.setProjectionMatrix(projection);
        _spriteBatch.begin();

        // Keeps the batch's current RGB tint and replaces only its alpha with opacity. The alpha
        // stays set for later draws until the next call sets it again.
        Color c = _spriteBatch.getColor();
        _spriteBatch.setColor(c.r, c.g, c.b, opacity);

        // Only the all-zero case draws the full texture. Any nonzero value builds a TextureRegion
        // from the four sprite values.
        if (spriteX == spriteWidth && spriteWidth == spriteY && spriteY == spriteHeight && spriteHeight == 0f) {
            _spriteBatch.draw(_htTextures.get(idAsset), x, y, width, height);
        } else {
            _spriteBatch.draw(new TextureRegion(_htTextures.get(idAsset), spriteX, spriteY, spriteWidth, spriteHeight), x, y, width, height);
        }
        _spriteBatch.end();
    }

    /**
     * Measures the text unscaled with a GlyphLayout, then multiplies by scale. For example, a 120
     * by 16 layout at scale 0.5 gives 60 by 8. The method is synchronized on the class, as is the
     * 9-argument DrawText.
     */
    public synchronized static Size GetTextDisplaySize(int idFont, String text, float scale) {
        GlyphLayout l = new GlyphLayout();
        l.setText(_htFonts.get(idFont), text);
        Size size = new Size();
        size.Width = l.width * scale;
        size.Height = l.height * scale;
        return size;
    }

    public static void DrawText(Matrix4 projection, int idFont, float opacity, String text, float x, float y,
                                HorizontalAlignment horizontalAlignment, VerticalAlignment verticalAlignment) {
        DrawText(projection, idFont, opacity, text, x, y, horizontalAlignment, verticalAlignment, 1f);
    }

    synchronized
    public static void DrawText(Matrix4 projection, int idFont, float opacity, String text, float x, float y, HorizontalAlignment horizontalAlignment, VerticalAlignment verticalAlignment, float scale) {
        if (_htFonts.containsKey(idFont) == false) {
            return;
        }
        // LEFT with TOP needs no measuring, since the text is drawn from the given point.
        // BitmapFont draws downward from y, so vertical centering moves y up by half the height.
        if (horizontalAlignment != HorizontalAlignment.LEFT || verticalAlignment != VerticalAlignment.TOP) {
            Size size = GetTextDisplaySize(idFont, text, scale);
            if (horizontalAlignment == HorizontalAlignment.CENTER) {
                // For example, text measuring 100 by 20 anchored at (50, 50) with CENTER and
                // CENTER is drawn from (0, 60).
                x -= size.Width / 2f;
            } else if (horizontalAlignment == HorizontalAlignment.RIGHT) {
                x -= size.Width;
            }
            if (verticalAlignment == VerticalAlignment.CENTER) {
                y += size.Height / 2f;
            } else if (verticalAlignment == VerticalAlignment.BOTTOM) {
                y += size.Height;
            }
        }

        // Works on a copy so the caller's matrix is unchanged. Translating before scaling makes
        // the scale grow the text from the anchor point, which is why the font then draws at (0,
        // 0).
        Matrix4 m = projection.cpy();
        m.translate(x, y, 0f);
        m = m.scale(scale, scale, scale); //TODO : Optimize (call with a single transformation, simplify...)

        _spriteBatch.setProjectionMatrix(m);
        _spriteBatch.begin();

        // The tint is forced to white with the given alpha on the shared font object, so it
        // carries over to any later use of that font.
        _htFonts.get(idFont).setColor(1f, 1f, 1f, opacity);
        _htFonts.get(idFont).draw(_spriteBatch, text, 0f, 0f);
        _spriteBatch.end();
    }

    public static void PlayMusic(int idMusic) {
        if (_htMusics.containsKey(idMusic) == false) {
            return;
        }
        Music m = _htMusics.get(idMusic);
        // Volume is reset to full on every play, and a track that is already playing is stopped so
        // it restarts.
        m.setVolume(1f);
        if (m.isPlaying()) {
            m.stop();
        }
        m.play();
    }

    public static void PlaySound(int idSound) {
        if (_htSounds.containsKey(idSound) == false) {
            return;
        }
        _htSounds.get(idSound).play(1f);
    }

    public static void StopMusic(int idMusic) {
        if (_htMusics.containsKey(idMusic) == false) {
            return;
        }
        Music m = _htMusics.get(idMusic);
        if (m.isPlaying()) {
            m.stop();
        }
    }

    /**
     * Can be used to draw a complex interface inside of a rectangular area
     */
    public static void DrawInAClippedArea(Matrix4 projection, float x, float y, float width, float height, IClippedArea clippedArea) {
        if (clippedArea == null) {
            return;
        }

        // Shifts x and y by the width margin, the projection's translation terms (M03, M13), the
        // camera viewport width and the camera view's M13, before the rectangle goes to
        // calculateScissors.
        x -= SteamerGraphicUtils.widthMargin;
        x -= 0.5f * (projection.val[Matrix4.M03] + 1f) * -SteamerGraphicUtils.OrthoCamera.viewportWidth;
        y -= (projection.val[Matrix4.M13] + 1f) * SteamerGraphicUtils.OrthoCamera.view.val[Matrix4.M13];

        Rectangle scissors = new Rectangle();
        Rectangle clipBounds = new Rectangle(x, y, width, height);
        // An identity transform is passed because x and y have already been adjusted above.
        ScissorStack.calculateScissors(SteamerGraphicUtils.OrthoCamera, (new Matrix4()).idt(), clipBounds, scissors);
        boolean clipped = ScissorStack.pushScissors(scissors);
        // Draw runs even when nothing was pushed. Because this class's draw methods end the batch
        // themselves, what they draw is flushed while the scissor is active.
        clippedArea.Draw();

        // pushScissors returns false when it pushes nothing, so popping only on true keeps the
        // stack balanced.
        if (clipped) {
            ScissorStack.popScissors();
        }
    }
}
