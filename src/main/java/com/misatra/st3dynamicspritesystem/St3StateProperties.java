/*
 * Holds at most one value per property type for one item in one state.
 */
package com.misatra.st3dynamicspritesystem;

import java.util.HashMap;

class St3StateProperties {
	public HashMap<St3StatePropertyType, St3StatePropertyValue> Properties;
	
	public St3StateProperties()
	{
		this.Properties = new HashMap<St3StatePropertyType, St3StatePropertyValue>();
	}
}
