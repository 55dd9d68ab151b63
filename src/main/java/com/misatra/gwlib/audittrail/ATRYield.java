/*
 * Audit-trail record of type "YIELD" that adds a yield level to the resource-impact record. It
 * fills the inherited before and after resource lists for amber, black and crimson.
 */
package com.misatra.gwlib.audittrail;

import com.misatra.goodwill.models.EResource;

import java.util.List;

public class ATRYield extends ATRImpactOnCompanyResources
{
	private static final long serialVersionUID = -6311982778058718480L;
	
	public int getYieldLevel() { return yieldLevel; }

	private int yieldLevel;
	
	public ATRYield(int id, int p_yieldLevel, 
			List<EResource> p_amberResourcesBefore, List<EResource> p_amberResourcesAfter, 
			List<EResource> p_blackResourcesBefore, List<EResource> p_blackResourcesAfter, 
			List<EResource> p_crimsonResourcesBefore, List<EResource> p_crimsonResourcesAfter)
	{
		// The type string is assigned after super(id) runs, so it replaces any value the parent
		// constructors set.
		super(id);
		type = "YIELD";
		yieldLevel = p_yieldLevel;
		amberResourcesBefore = p_amberResourcesBefore;
		amberResourcesAfter = p_amberResourcesAfter;
		blackResourcesBefore = p_blackResourcesBefore;
		blackResourcesAfter = p_blackResourcesAfter;
		crimsonResourcesBefore = p_crimsonResourcesBefore;
		crimsonResourcesAfter = p_crimsonResourcesAfter;
	}
}
