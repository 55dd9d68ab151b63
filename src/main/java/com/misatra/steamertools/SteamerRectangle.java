/*
 * Draws a solid colored rectangle through SteamerGraphicUtils.DrawRectangle. Its alpha is the
 * color's alpha times its own opacity times the opacity passed at draw time. Depth and parent are
 * only stored and returned for the owning layer.
 */
package com.misatra.steamertools;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;

public class SteamerRectangle implements ISteamerDrawable
{
    private float _left;
    private float _top;
    private float _width;
    private float _height;
    private Color _color;
    private float _depth = 0f;
    private SteamerLayer _parent;
    private float _opacity;

    public SteamerRectangle(float left, float top, float width, float height, Color color)
    {
        _left = left;
        _top = top;
        _width = width;
        _height = height;
        _color = color;
        _parent = null;
        // New rectangles start fully opaque.
        _opacity = 1.0f;
    }

    /**
     * Set the opacity (1.0 = full opacity).
     */
    public void SetOpacity(float fOpacity)
    {
        // Values outside 0 to 1 are ignored and the previous opacity stays.
        if (fOpacity >= 0 && fOpacity <= 1.0f)
            _opacity = fOpacity;
    }

    /**
     * Change the size of the rectangle (in pixel).
     */
    public void ChangeSize(float width,float height) { _width = width; _height = height; }

    /**
     * Change the location of the rectangle (in pixel).
     */
    public void ChangeLocation(float left, float top) { _left = left; _top = top; }

    /**
     * Change the color of the rectangle.
     */
    public void SetColor(Color color) { _color = color; }



    @Override
    public void Draw(long t, Matrix4 matTransformation, float opacity)
    {
        // A fresh Color is built on each draw, so the stored color is left unchanged; alpha 0.8
        // with draw opacity 0.5 and own opacity 1.0 gives 0.4.
        Color c = new Color( _color.r, _color.g, _color.b, _color.a* opacity*_opacity);

        // The layer's transformation matrix is passed through unchanged, with the rectangle's own
        // left, top, width and height.
        SteamerGraphicUtils.DrawRectangle(matTransformation,_left, _top, _width, _height,c);
    }

    /**
     * Nothing needs preparing before drawing.
     */
    @Override
    public void BeforeDraw(long t)
    {

    }

    @Override
    public float GetDepth() { return _depth; }

    @Override
    public void SetDepth(float depth) { _depth = depth; }

    @Override
    public SteamerLayer getParent()
    {
        return _parent;
    }

    @Override
    public void setParent(SteamerLayer parent)
    {
        _parent = parent;
    }
}
