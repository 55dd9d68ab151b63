/*
 * A builder gathers a message, font, scale and button options, then show() builds a modal overlay
 * on the static root layer: a dimmed full-screen rectangle, a lighter band, centered text and a
 * centered row of buttons. The overlay fades in and is pushed as a layer authorized to manage
 * input. Clicking any button disables its input, pops that authorization, starts a fade-out, calls
 * the option's callback, and removes the layer when the fade ends. SetRootLayer must be called
 * before show.
 */
package com.misatra.steamertools;

import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class SteamerMessageBox {

    /**
     * Shared by every box; show does nothing while it is null.
     */
    private static SteamerLayer rootLayer;
    /**
     * Button height is this fraction of screen height through He; button width is whRatio times
     * that height.
     */
    private static final float buttonHeightRatio = 0.125f;
    /**
     * Gap between buttons as a fraction passed to Wi.
     */
    private static final float buttonHorizontalMarginRatio = 0.03f;

    public static void SetRootLayer(SteamerLayer layer) {
        SteamerMessageBox.rootLayer = layer;
    }

    public static SteamerMessageBox Build() {
        return new SteamerMessageBox();
    }

    private class Option {
        String optionText;
        int buttonAssetId;
        float whRatio;
        OptionCallback optionCb;
    }

    private String message = "";
    private List<Option> options = new ArrayList<Option>();
    /**
     * The default of -1 makes show return early until a positive font id is set.
     */
    private int fontId = -1;
    private float fontScale = 1f;
    /**
     * Used for any option whose own asset id is zero or negative.
     */
    private int defaultButtonAssetId = -1;
    private boolean bigHeight = false;

    private SteamerMessageBox() {}

    public SteamerMessageBox setMessage(String message) {
        this.message = message;
        return this;
    }

    public SteamerMessageBox setFontId(int fontId) {
        this.fontId = fontId;
        return this;
    }

    public SteamerMessageBox setFontScale(float scale) {
        // Zero or negative scales are ignored and the previous scale stays.
        if (scale>0f) this.fontScale = scale;
        return this;
    }

    public SteamerMessageBox setDefaultButtonAssetId(int imageId) {
        this.defaultButtonAssetId = imageId;
        return this;
    }

    public SteamerMessageBox bigHeight() {
        this.bigHeight = true;
        return this;
    }

    public SteamerMessageBox addOption(String optionText, float whRatio, OptionCallback optionCb)
    {
        // An asset id of -1 makes this option fall back to the default button asset.
        return addOption(optionText, -1, whRatio, optionCb);
    }

    public SteamerMessageBox addOption(String optionText, int buttonAssetId, float whRatio, OptionCallback optionCb) {
        Option option = new Option();
        option.optionText = optionText;
        option.buttonAssetId = buttonAssetId;
        option.optionCb = optionCb;
        // Ratios below 1 become 2, e.g. 0.5 gives a button twice as wide as it is high.
        if (whRatio>=1f) option.whRatio = whRatio;
        else option.whRatio = 2f;
        options.add(option);
        return this;
    }

    public void show() {
        // Make sure things are good
        if (rootLayer == null) return;
        if (options.size()==0) return;
        if (fontId<=0) return;

        final SteamerLayer messageBoxLayer = new SteamerLayer(0,0);
        messageBoxLayer.SetDepth(SteamerGraphicUtils.ALWAYS_ON_TOP_DEPTH);

        messageBoxLayer.AddDrawable(new SteamerRectangle(0, SteamerGraphicUtils.He(0), SteamerGraphicUtils.WiForce(1), SteamerGraphicUtils.He(1), new Color(0.4f, 0.4f, 0.4f, 0.7f)));

        // Band height as a fraction of screen height: 0.7 with bigHeight, otherwise 0.4.
        float boxHeightRatio = bigHeight ? 0.7f : 0.4f;
        messageBoxLayer.AddDrawable(new SteamerRectangle(0, SteamerGraphicUtils.He(0.5f - boxHeightRatio/2), SteamerGraphicUtils.WiForce(1), SteamerGraphicUtils.He(boxHeightRatio), new Color(0.8f, 0.8f, 0.8f, 0.8f)));

        SteamerTextZone textZone = new SteamerTextZone(fontId);
        // For 0.4 this gives 0.2 + 0.4 - 0 = 0.6; for 0.7 it gives 0.35 + 0.4 - 0.075 = 0.675,
        // passed to He.
        float textPositionY = boxHeightRatio/2 + 0.4f - (boxHeightRatio - .4f)/4;
        textZone.SetLocation(SteamerGraphicUtils.WiForce(0.5f), SteamerGraphicUtils.He(textPositionY));
        textZone.SetText(message);
        textZone.SetScale(fontScale);
        textZone.SetAlign(SteamerAssetManager.HorizontalAlignment.CENTER, SteamerAssetManager.VerticalAlignment.CENTER);
        messageBoxLayer.AddDrawable(textZone);

        // Compute the total width of the buttons so that they are centered
        float totalWidth = 0f;
        for (Option option : options) {
            // Widths go through He, not Wi, so they follow screen height; whRatio 2 gives
            // He(0.25).
            totalWidth += SteamerGraphicUtils.He(option.whRatio * buttonHeightRatio);
        }
        totalWidth += (options.size()-1)*SteamerGraphicUtils.Wi(buttonHorizontalMarginRatio);
        // Half of the leftover full width goes on each side, which centers the row.
        float leftX = (SteamerGraphicUtils.WiForce(1) - totalWidth)/2;

        for (final Option opt : options) {
            float buttonWidth = SteamerGraphicUtils.He(opt.whRatio*buttonHeightRatio);
            int assetId = opt.buttonAssetId>0 ? opt.buttonAssetId  : defaultButtonAssetId;
            // Button y is He(0.57 - boxHeightRatio/2): He(0.37) for the normal band, He(0.22) for
            // the big one.
            SteamerButton button = new SteamerButton(leftX, SteamerGraphicUtils.He(0.57f - boxHeightRatio/2), buttonWidth, SteamerGraphicUtils.He(buttonHeightRatio), assetId, fontId, new SteamerAction() {
                @Override
                public void Click() {
                    // A 230 ms fade with opacity delta -1, taking the layer from 1.0 to 0.
                    SteamerLayerEffect effect = new SteamerLayerEffect(230);
                    effect.SetOpacity(-1f);
                    effect.Callback = new SteamerLayerEffect.IEffectCallback() {
                        @Override
                        public void Progress(float progress) {}
                        @Override
                        public void End() {
                            // Removal waits for the fade to end, so the box stays visible while
                            // fading.
                            rootLayer.RemoveLayer(messageBoxLayer);
                        }
                    };
                    messageBoxLayer.SetLayerEffect(effect, System.currentTimeMillis());
                    // Input is cut off at once, so no second button fires during the fade.
                    messageBoxLayer.EnableLayerProcessInput(false);
                    SteamerGraphicUtils.RemoveLayerAuthorizedToManageInput(messageBoxLayer);
                    // The callback runs right away, before the fade and removal finish.
                    if (opt.optionCb!=null) opt.optionCb.click();
                }
            }, true, false);
            button.SetText(opt.optionText);
            messageBoxLayer.AddLayer(button);
            leftX += buttonWidth + SteamerGraphicUtils.Wi(buttonHorizontalMarginRatio);
        }

        // The layer starts at 0.4 opacity, and the 100 ms effect adds a 0.6 delta; 0.4 + 0.6 sums
        // to full opacity.
        messageBoxLayer.SetOpacity(0.4f);
        SteamerLayerEffect effect = new SteamerLayerEffect(100);
        effect.SetOpacity(0.6f);
        messageBoxLayer.SetLayerEffect(effect, System.currentTimeMillis());
        // Pushed once here and popped by whichever button is clicked.
        SteamerGraphicUtils.PushLayerAuthorizedToManageInput(messageBoxLayer);

        // Attached only after every drawable and button is in place.
        rootLayer.AddLayer(messageBoxLayer);
    }

    public interface OptionCallback {
        void click();
    }
}
