/*
 * Mutable holder for one sprite state: opacity, placement rectangle, and the texture bounds passed
 * to SteamerAssetManager.DrawSprite. SteamerDrawingBehavior interpolates each of its fields
 * independently.
 */
package com.misatra.steamertools;

public class SteamerDrawingProperties {
	public float Opacity;
	public float Left;
	public float Top;
	public float Width;
	public float Height;

	public float DrawingBoundsX1;
	public float DrawingBoundsY1;
	public float DrawingBoundsX2;
	public float DrawingBoundsY2;

	/**
	 * Leaves every field at 0 until the interpolation code fills them in one by one.
	 */
	public SteamerDrawingProperties() {
		// Nothing specific
	}

	public SteamerDrawingProperties(
		float opacity,
		float left,
		float top,
		float width,
		float height,
		float drawingBoundsX1,
		float drawingBoundsY1,
		float drawingBoundsX2,
		float drawingBoundsY2)
	{
		Opacity = opacity;
		Left = left;
		Top = top;
		Width = width;
		Height = height;

		DrawingBoundsX1 = drawingBoundsX1;
		DrawingBoundsY1 = drawingBoundsY1;
		DrawingBoundsX2 = drawingBoundsX2;
		DrawingBoundsY2 = drawingBoundsY2;
	}

}
