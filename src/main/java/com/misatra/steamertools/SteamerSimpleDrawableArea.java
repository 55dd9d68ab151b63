package com.misatra.steamertools;

/**
 * A SteamerSimpleDrawableArea is a SteamerDrawableArea that contains only one set of drawing properties (one SteamerDrawingProperties).
 */

public class SteamerSimpleDrawableArea extends SteamerDrawableArea
{
    private SteamerDrawingProperties _drawingProperties;

    /**
     * Create a drawable area using given asset id, location and dimension. Bounds will be set to (0,0) - (1,1).
     */
    public SteamerSimpleDrawableArea(int assetId, float left, float top, float width, float height)
    {
        super(assetId);

        // Bounds 0,0 to 1,1 use the whole image.
        init(left,top,width,height,0,0,1,1);
    }

    /**
     * Create a drawable area using given asset id, location, dimension and bounds (so that you only use half of the image for example). Bounds x1y1 are set to 0,0; x2y2 must be defined between 0 and 1 (0,0 is top left image corner and 1,1 bottom right).
     */
    public SteamerSimpleDrawableArea(int assetId, float left, float top, float width, float height, float boundsX2, float boundsY2)
    {
        super(assetId);

        init(left,top,width,height,0,0,boundsX2,boundsY2);
    }

    /**
     * Create a drawable area using given asset id, location, dimension and bounds (so that you only use half of the image for example). Bounds x1y1x2y2 must be defined between 0 and 1 (0,0 is top left image corner and 1,1 bottom right).
     */
    public SteamerSimpleDrawableArea(int assetId, float left, float top, float width, float height, float boundsX1, float boundsY1, float boundsX2, float boundsY2)
    {
        super(assetId);

        init(left,top,width,height,boundsX1,boundsY1,boundsX2,boundsY2);
    }

    private void init(float left, float top, float width, float height, float boundsX1, float boundsY1, float boundsX2, float boundsY2 )
    {
        SteamerDrawingBehavior db = new SteamerDrawingBehavior();

        // The leading 1 is the opacity (getCopyOfDrawingProperties passes Opacity in this
        // position), so the area starts fully opaque.
        _drawingProperties = new SteamerDrawingProperties(1,left,top,width,height,boundsX1,boundsY1,boundsX2,boundsY2);

        // A single change from time 0 with no target and ToTime 0. Nothing is interpolated, and
        // SteamerPropertiesChange prints no error.
        SteamerPropertiesChange pc = new SteamerPropertiesChange(_drawingProperties,null,0,0);

        // The Change methods below mutate this same properties object instead of adding new
        // changes.
        db.AddPropertiesChange(pc);

        this.SetDrawingBehavior(db);
    }

    /**
     * Get a copy of the current drawing properties (not linked to the original!).
     */
    public SteamerDrawingProperties getCopyOfDrawingProperties()
    {
        // Field-by-field copy, so edits to the result do not reach this area.
        return new SteamerDrawingProperties(_drawingProperties.Opacity,_drawingProperties.Left,_drawingProperties.Top,_drawingProperties.Width,_drawingProperties.Height,_drawingProperties.DrawingBoundsX1,_drawingProperties.DrawingBoundsY1,_drawingProperties.DrawingBoundsX2,_drawingProperties.DrawingBoundsY2);
    }

    /**
     * Change the opacity: value should be from 0 to 1 (out of range values will be fixed to 0 or 1)
     */
    public void ChangeOpacity(float newOpacity)
    {
        // Clamped, unlike bounds and size, which are stored as given. For example, 1.3 becomes 1
        // and -0.2 becomes 0.
        if ( newOpacity < 0 ) newOpacity = 0; else if ( newOpacity > 1 ) newOpacity = 1;

        _drawingProperties.Opacity = newOpacity;
    }

    /**
     * Change the image bounds: value should be from 0 to 1 so that bound 0,0 is top left corner of the image and 1,1 is bottom right. Note 0.5,0.5 to 1,1 should display the bottom right quarter of the image while 0,0 to 1,1 displays entire image.
     */
    public void ChangeBounds(float newBoundsX1, float newBoundsY1, float newBoundsX2, float newBoundsY2)
    {
        _drawingProperties.DrawingBoundsX1 =  newBoundsX1;
        _drawingProperties.DrawingBoundsY1 =  newBoundsY1;
        _drawingProperties.DrawingBoundsX2 =  newBoundsX2;
        _drawingProperties.DrawingBoundsY2 =  newBoundsY2;
    }

    public void ChangeSize(float newWidth, float newHeight)
    {
        _drawingProperties.Width = newWidth;
        _drawingProperties.Height = newHeight;
    }

    /**
     * Change the location of the object.
     */
    public void ChangeLocation(float newLeft,float newTop)
    {
        _drawingProperties.Left = newLeft;
        _drawingProperties.Top = newTop;

    }

    @Override
    public void SetVisible(boolean visible) {
        super.SetVisible(visible);
    }
}
