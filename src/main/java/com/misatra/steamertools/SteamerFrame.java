/*
 * Builds a rectangular border of four filled SteamerRectangles within width by height, optionally
 * with a background rectangle filling the interior. The left and right bars take the full height,
 * and the top and bottom bars fit between them so no area is covered twice.
 */
package com.misatra.steamertools;

import com.badlogic.gdx.graphics.Color;

public class SteamerFrame extends SteamerLayer {	
	public SteamerFrame(float left, float top, float width, float height, float borderWidth, Color borderColor)
    {
        super(left, top);
        
        AddDrawable(new SteamerRectangle(0, 0, borderWidth, height, borderColor));
        AddDrawable(new SteamerRectangle(width - borderWidth, 0, borderWidth, height, borderColor));
        
        // Example: width 100 with borderWidth 5 gives top and bottom bars from x 5 to 95, 90 wide.
        AddDrawable(new SteamerRectangle(borderWidth, 0, width - 2 * borderWidth, borderWidth, borderColor));
        AddDrawable(new SteamerRectangle(borderWidth, height - borderWidth, width - 2 * borderWidth, borderWidth, borderColor));
    }

    public SteamerFrame(float left, float top, float width, float height, float borderWidth, Color borderColor, Color backgroundColor)
    {
        this(left, top, width, height, borderWidth, borderColor);
        
        // The background is added after the borders and inset by borderWidth on every side, so it
        // never overlaps them.
        AddDrawable(new SteamerRectangle(borderWidth, borderWidth, width - (2 * borderWidth), height - (2 * borderWidth), backgroundColor));
    }
}
