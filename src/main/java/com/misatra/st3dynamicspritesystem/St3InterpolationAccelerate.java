package com.misatra.st3dynamicspritesystem;

/**
 * Starts slowly and speeds up: GetValue returns the progress raised to the power paramA. For
 * example, paramA 2 at progress 0.5 gives 0.25, and paramA 1 is linear.
 */
class St3InterpolationAccelerate extends St3Interpolation {
	
	public St3InterpolationAccelerate(float _paramA)
	{
		super(_paramA, 0, 0);
		this.InterpolationType = "accelerate";
	}
	
	@Override
	public float GetValue(float Progress)
	{
		return (float)Math.pow(Progress, this.paramA);
	}
}
