package com.misatra.st3dynamicspritesystem;

abstract class St3Interpolation {
	protected String InterpolationType;
	
	protected float paramA;
	protected float paramB;
	protected float paramC;
	
	public St3Interpolation(float _paramA, float _paramB, float _paramC)
	{
		this.paramA = _paramA;
		this.paramB = _paramB;
		this.paramC = _paramC;
	}
	
	static public final St3Interpolation GetInterpolation(String _InterpolationType,float _paramA, float _paramB, float _paramC) throws St3DynamicSpriteException
	{
		 // Only lower-cased, not trimmed, so " linear" is rejected. A null type
		 // throws NullPointerException. paramB and paramC are ignored by all three kinds.
		 String LowerCaseType = _InterpolationType.toLowerCase();
		 if (LowerCaseType.equals("none")) return new St3InterpolationNone(); 
		 if (LowerCaseType.equals("linear")) return new St3InterpolationLinear(); 
		 if (LowerCaseType.equals("accelerate")) return new St3InterpolationAccelerate(_paramA); 
		 throw new St3DynamicSpriteException("Invalid interpolation type");
	}
	
	/**
	 * Callers multiply the change between two states by this result. A value of 0 therefore leaves
	 * a property at its starting value.
	 */
	public float GetValue(float Progress)
	{
		return 0;
	}
}
