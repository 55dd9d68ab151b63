/*
 * Holds up to three floats for one property; any value that is not set stays 0.
 */
package com.misatra.st3dynamicspritesystem;

class St3StatePropertyValue {
	public float valueA = 0;
	public float valueB = 0;
	public float valueC = 0;

	public St3StatePropertyValue()
	{
		
	}
}
