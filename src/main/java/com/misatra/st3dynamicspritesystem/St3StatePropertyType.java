/*
 * Lists the five property kinds a state may set. It maps a kind's name to the kind itself or to
 * its parameter count, ignoring case and surrounding spaces.
 */
package com.misatra.st3dynamicspritesystem;

enum St3StatePropertyType {OPACITY,ROTATION,REVOLUTION,LOCATION,SCALE;
	
	public static St3StatePropertyType GetType(String inTypeName) throws St3DynamicSpriteException
	{
		String trimmedType = inTypeName.toLowerCase().trim();
		if (trimmedType.equals("opacity")) return OPACITY;
		if (trimmedType.equals("rotation")) return ROTATION;
		if (trimmedType.equals("revolution")) return REVOLUTION;
		if (trimmedType.equals("location")) return LOCATION;
		if (trimmedType.equals("scale")) return SCALE;
		throw new St3DynamicSpriteException("Invalid property type");
	}
	
	/**
	 * These counts match what St3Item reads for each kind: opacity 1, location and scale 2,
	 * rotation and revolution 3. An unknown name throws St3DynamicSpriteException, and a null name
	 * throws NullPointerException.
	 */
	public static int GetParameterCount(String inTypeName) throws St3DynamicSpriteException
	{
		String trimmedType = inTypeName.toLowerCase().trim();
		if (trimmedType.equals("opacity")) return 1;
		if (trimmedType.equals("rotation")) return 3;
		if (trimmedType.equals("revolution")) return 3;
		if (trimmedType.equals("location")) return 2;
		if (trimmedType.equals("scale")) return 2;
		throw new St3DynamicSpriteException("Invalid property type: "+trimmedType);
	}
}
