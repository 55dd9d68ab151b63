/*
 * Shows a short floating text over a parent layer. Show adds a centred text zone, attaches this
 * layer to the parent and applies three effects of 350, 1100 and 350 ms that move it upward and
 * change its opacity. The last effect's End callback detaches the layer from the parent, so the
 * caller does not track it.
 */
package com.misatra.goodwill.src.main.java;

import com.misatra.steamertools.SteamerAssetManager;
import com.misatra.steamertools.SteamerGraphicUtils;
import com.misatra.steamertools.SteamerLayer;
import com.misatra.steamertools.SteamerLayerEffect;
import com.misatra.steamertools.SteamerTextZone;

/**
 * Text PopUp layer
 * 
 */
public class TextPopUp extends SteamerLayer
{
    public TextPopUp(float x, float y)
    {
        super(x, y);
        // Always-on-top depth so the popup draws above the parent's other layers.
        SetDepth(SteamerGraphicUtils.ALWAYS_ON_TOP_DEPTH);
        SetVisible(false);
    }

    /**
     * Shows a Text PopUp layer by displaying fontId,text at the specified Location
     * @param parentLayer The parent Layer
     * @param x The x position
     * @param y The y position
     * @param text The text to display
     * @param fontId The font Id
     */
    public void Show(final SteamerLayer parentLayer, float x, float y, String text, int fontId)
    {
        // Without a parent there is nothing to attach to or detach from later, so nothing is
        // shown.
        if (parentLayer == null)
        {
            return;
        }

        SteamerTextZone textZone = new SteamerTextZone(fontId);
        textZone.SetLocation(x, y);
        textZone.SetAlign(SteamerAssetManager.HorizontalAlignment.CENTER, SteamerAssetManager.VerticalAlignment.CENTER);
        textZone.SetText(text);
        AddDrawable(textZone);

        parentLayer.AddLayer(this);
        SetOpacity(0.3f);

        SteamerLayerEffect layerEffect = new SteamerLayerEffect(350);
        layerEffect.SetLocation(0, SteamerGraphicUtils.PixFromScreenHeightRatio(0.09f));
        layerEffect.SetOpacity(0.7f);

        // SetLayerEffect starts the first effect at the current time; the hold and exit effects
        // are added after it.
        SetLayerEffect(layerEffect, System.currentTimeMillis());

        SteamerLayerEffect layerEffect2 = new SteamerLayerEffect(1100);
        AddLayerEffect(layerEffect2);

        SteamerLayerEffect layerEffect3 = new SteamerLayerEffect(350);
        // The exit step uses opacity -1 and a further 0.045 screen-height move.
        layerEffect3.SetOpacity(-1);
        layerEffect3.SetLocation(0, SteamerGraphicUtils.PixFromScreenHeightRatio(0.045f));
        
        // Inside the anonymous callback `this` would be the callback, so the popup is captured
        // here for removal.
        final TextPopUp thisTPU = this;
        layerEffect3.Callback = new SteamerLayerEffect.IEffectCallback()
        {
            
            @Override
            public void Progress(float ratio)
            {
            }
            
            @Override
            public void End()
            {
                // Detaching on end means each Show cleans up its own layer.
                parentLayer.RemoveLayer(thisTPU);
            }
        };
        AddLayerEffect(layerEffect3);

        SetVisible(true);
    }
}
