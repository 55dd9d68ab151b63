/*
 * Records an innovation step: the level applied plus each company's before and after resource
 * lists, inherited from ATRImpactOnCompanyResources, tagged INNOVATION.
 */
package com.misatra.gwlib.audittrail;

import com.misatra.goodwill.models.EResource;

import java.util.List;

public class ATRInnovation extends ATRImpactOnCompanyResources   {
	private static final long serialVersionUID = -2741861624321196375L;
	private int innovationLevel;
	
	public int getInnovationLevel() {
		return this.innovationLevel;
	}
	
	public ATRInnovation(int id,
			int innovationLevel,
			List<EResource> amberResourcesBefore,
			List<EResource> amberResourcesAfter, 
			List<EResource> blackResourcesBefore,  
			List<EResource> blackResourcesAfter,  
			List<EResource> crimsonResourcesBefore, 
			List<EResource> crimsonResourcesAfter) {
		// super(id) leaves type and the six lists unset, so this constructor assigns all of them;
		// the lists come in before, after order for amber, then black, then crimson, and are
		// stored as the same references.
		super(id);
		this.type = "INNOVATION";
		this.innovationLevel = innovationLevel;
		this.amberResourcesBefore = amberResourcesBefore;
		this.amberResourcesAfter = amberResourcesAfter;
		this.blackResourcesBefore = blackResourcesBefore;
		this.blackResourcesAfter = blackResourcesAfter;
		this.crimsonResourcesBefore = crimsonResourcesBefore;
		this.crimsonResourcesAfter = crimsonResourcesAfter;
	}
}
