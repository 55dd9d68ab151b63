/*
 * Draws one labelled statistic line: a small left-aligned caption sits above a thin gray bar, and
 * one or two right-aligned value texts end at the bar's right edge. The constructor builds every
 * part once with empty values. setInfoValues later fills them, and in the two-value form it slides
 * the first value left so the pair reads as "first / second".
 */
package com.misatra.goodwill.src.main.java;

import com.badlogic.gdx.graphics.Color;
import com.misatra.steamertools.SteamerAssetManager.HorizontalAlignment;
import com.misatra.steamertools.SteamerAssetManager.VerticalAlignment;
import com.misatra.steamertools.SteamerGraphicUtils;
import com.misatra.steamertools.SteamerLayer;
import com.misatra.steamertools.SteamerRectangle;
import com.misatra.steamertools.SteamerTextZone;

public class GoodwillInfoRow extends SteamerLayer {

    private SteamerTextZone stzInfo1;
    private SteamerTextZone stzInfo2;
    private boolean small;
    private int nbValues;

    private final static float textBottomRatio = 0.023f;
    private final static float widthSmallRatio = 0.2f;
    /**
     * Width of the full-size bar as a fraction of screen width. It grows by half of whatever the
     * screen-ratio result exceeds 1, so a result of 1 gives 0.35 and 1.2 gives 0.45.
     */
    private final static float widthRatio = 0.35f + (SteamerGraphicUtils.RatioOver169()-1f)*0.5f;

    public static float getWidthRatio(){
        return widthRatio;
    }

    public GoodwillInfoRow(float x, float y, String info, int nbValues, boolean smallVersion) {
        super(x, y);

        this.nbValues = nbValues;
        this.small = smallVersion;

        SteamerTextZone stzInfo;

        stzInfo = new SteamerTextZone(Goodwill.ID_FONT_XS);
        stzInfo.SetText(info, HorizontalAlignment.LEFT, VerticalAlignment.BOTTOM);
        stzInfo.SetLocation(SteamerGraphicUtils.Wi(0), SteamerGraphicUtils.He(textBottomRatio));
        AddDrawable(stzInfo);

        SteamerRectangle rectangle = new SteamerRectangle(
                SteamerGraphicUtils.Wi(0),
                SteamerGraphicUtils.He(0),
                SteamerGraphicUtils.Wi(smallVersion ? widthSmallRatio : widthRatio),
                SteamerGraphicUtils.He(0.007f),
                Color.GRAY
        );
        AddDrawable(rectangle);

        stzInfo1 = new SteamerTextZone(Goodwill.ID_FONT_STD);
        stzInfo1.SetText("", HorizontalAlignment.RIGHT, VerticalAlignment.BOTTOM);
        stzInfo1.SetLocation(SteamerGraphicUtils.Wi(smallVersion ? widthSmallRatio : widthRatio), SteamerGraphicUtils.He(textBottomRatio));
        AddDrawable(stzInfo1);

        stzInfo2 = new SteamerTextZone(Goodwill.ID_FONT_XS);
        stzInfo2.SetText("", HorizontalAlignment.RIGHT, VerticalAlignment.BOTTOM);
        // Both value zones start at the same right edge; setInfoValues separates them once the
        // second one holds text.
        stzInfo2.SetLocation(SteamerGraphicUtils.Wi(smallVersion ? widthSmallRatio : widthRatio), SteamerGraphicUtils.He(textBottomRatio));
        AddDrawable(stzInfo2);

    }

    /**
     * Needs at least one value, because values[0] is read unconditionally. With nbValues other
     * than 2, extra values are ignored and the second zone keeps its empty text.
     */
    public void setInfoValues(String... values){
        stzInfo1.SetText(values[0]);
        if(nbValues==2){
            // A missing or surplus second value shows as "-". The second zone is right-aligned at
            // the bar edge, so subtracting its measured width puts the first value's right edge
            // where " / " begins.
            String value2 = values.length==2 ? values[1] : "-";
            stzInfo2.SetText(" / " + value2);
            stzInfo1.SetLocation(SteamerGraphicUtils.Wi(small ? widthSmallRatio : widthRatio) - stzInfo2.GetTextZoneSize().Width, SteamerGraphicUtils.He(textBottomRatio));
        }
    }

}
