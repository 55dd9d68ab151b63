/*
 * Maps each property type of one item to the interpolation a transition uses for it.
 */
package com.misatra.st3dynamicspritesystem;

import java.util.HashMap;

class St3TransitionProperties {
	public HashMap<St3StatePropertyType, St3Interpolation> Properties;
	
	public St3TransitionProperties()
	{
		this.Properties = new HashMap<St3StatePropertyType, St3Interpolation>();
	}
}
