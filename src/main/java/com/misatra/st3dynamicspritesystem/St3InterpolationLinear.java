package com.misatra.st3dynamicspritesystem;

/**
 * Moves at constant speed: GetValue returns the progress itself.
 */
class St3InterpolationLinear extends St3Interpolation {
	
	public St3InterpolationLinear()
	{
		super(0, 0, 0);
		this.InterpolationType = "linear";
	}
	
	@Override
	public float GetValue(float Progress)
	{
		return Progress;
	}
}
