/*
 * The three resources, with a case-insensitive lookup by name.
 */
package com.misatra.goodwill.models;

public enum EResource {
	OIL,
	LABOR,
	COAL;
	
	public static EResource getFromString(String _oResourceName){
		EResource oResource = null;
		if("COAL".equalsIgnoreCase(_oResourceName))
			oResource = COAL;
		else if("OIL".equalsIgnoreCase(_oResourceName))
			oResource = OIL;
		else if("LABOR".equalsIgnoreCase(_oResourceName))
			oResource = LABOR;
		// Unknown or null names fail every test and give null, so callers must check the result.
		return oResource;
	}

}
