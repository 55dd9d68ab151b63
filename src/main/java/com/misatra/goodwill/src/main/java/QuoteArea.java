/*
 * Builds a small price-quote panel with a background image, a centered text zone showing the
 * current value, minus and plus buttons that step the value by 2 between StaticContext.minPrice
 * and StaticContext.maxPrice, and a close button that hides the whole panel. Every change to the
 * value, from a button or from setQuoteValue, goes through updateText so the shown digits always
 * match the field.
 */
package com.misatra.goodwill.src.main.java;

import static com.misatra.steamertools.SteamerGraphicUtils.Wi;

import com.misatra.goodwill.StaticContext;
import com.misatra.steamertools.SteamerAction;
import com.misatra.steamertools.SteamerAssetManager;
import com.misatra.steamertools.SteamerButton;
import com.misatra.steamertools.SteamerLayer;
import com.misatra.steamertools.SteamerSimpleDrawableArea;
import com.misatra.steamertools.SteamerTextZone;

public class QuoteArea extends SteamerLayer {
    private SteamerTextZone stzValue;
    private int quoteValue;

    public QuoteArea(final float offsetLeft, final float offsetTop) {
        super(offsetLeft, offsetTop);

        AddDrawable(new SteamerSimpleDrawableArea(Goodwill.ID_IMAGE_QUOTE_AREA, 0, 0, Wi(0.286F), Wi(0.143F)));

        stzValue = new SteamerTextZone(Goodwill.ID_FONT_STD);
        stzValue.SetLocation(Wi(0.14F), Wi(0.07F));
        stzValue.SetAlign(SteamerAssetManager.HorizontalAlignment.CENTER, SteamerAssetManager.VerticalAlignment.CENTER);
        stzValue.SetScale(1.2F);
        AddDrawable(stzValue);

        final SteamerButton btnLess = new SteamerButton(Wi(0.024F), Wi(0.048F), Wi(0.045F), Wi(0.045F), Goodwill.ID_IMAGE_PLUS_MINUS, Goodwill.ID_FONT_BIG,
            new SteamerAction() {
                public void Click() {
                    // The bound is checked before the step, and the step keeps the value's parity,
                    // so even values stay even.
                    if (quoteValue > StaticContext.minPrice) quoteValue -= 2;
                    updateText();
                }
            }, true, false);
        btnLess.SetText("-");
        AddLayer(btnLess);

        final SteamerButton btnPlus = new SteamerButton(Wi(0.21F), Wi(0.048F), Wi(0.045F), Wi(0.045F), Goodwill.ID_IMAGE_PLUS_MINUS, Goodwill.ID_FONT_BIG,
                new SteamerAction() {
                    public void Click() {
                        if (quoteValue<StaticContext.maxPrice) quoteValue += 2;
                        updateText();
                    }
                }, true, false);
        btnPlus.SetText("+");
        AddLayer(btnPlus);

        // Captures the panel so the anonymous action can hide it, since inside the action this
        // refers to the action itself.
        final QuoteArea thisLayer = this;
        final SteamerButton btnClose = new SteamerButton(Wi(0.248F), Wi(0.105F), Wi(0.045F), Wi(0.045F), Goodwill.ID_IMAGE_CLOSE, -1,
                new SteamerAction() {
                    public void Click() {
                        thisLayer.SetVisible(false);
                    }
                }, true, false);
        AddLayer(btnClose);

        // Starts at 0, which updateText shows as 00.
        quoteValue = 0;
        updateText();
    }

    public int getQuoteValue() {
        return quoteValue;
    }

    public void setQuoteValue(int quoteValue) {
        // Rounds odd values up to the next even one so the ±2 buttons land on the same values; for
        // example, 7 becomes 8. In Java, -3 % 2 is -1, so negative odd values pass unchanged.
        if (quoteValue%2==1) quoteValue++;
        this.quoteValue = quoteValue;
        updateText();
    }

    private void updateText() {
        // Pads single-digit values with a leading zero, so 4 shows as 04 while 12 stays 12.
        String strQuote = quoteValue < 10 ? "0"+quoteValue : ""+quoteValue;
        stzValue.SetText(strQuote);
    }
}
