package com.misatra.st3dynamicspritesystem;

/**
 * Keeps the starting value for the whole transition (GetValue is always 0).
 */
class St3InterpolationNone extends St3Interpolation {
	
	public St3InterpolationNone()
	{
		super(0, 0, 0);
		this.InterpolationType = "none";
	}
}
