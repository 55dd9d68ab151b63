/*
 * Base record for steps that change the resource lists of the amber, black and crimson companies,
 * holding each list before and after. Its constructor sets only the id, so subclasses such as
 * ATRInnovation must fill the protected fields and set type themselves.
 */
package com.misatra.gwlib.audittrail;

import com.misatra.goodwill.models.EResource;

import java.util.List;

public class ATRImpactOnCompanyResources extends AuditTrailRecord  {
	private static final long serialVersionUID = 635229116599145026L;
	/**
	 * These fields are protected so subclass constructors can assign them directly; with no
	 * setters, they stay null unless a subclass assigns them.
	 */
	protected List<EResource> amberResourcesBefore;
	protected List<EResource> amberResourcesAfter;
	protected List<EResource> blackResourcesBefore;
	protected List<EResource> blackResourcesAfter;
	protected List<EResource> crimsonResourcesBefore;
	protected List<EResource> crimsonResourcesAfter;
	
	public List<EResource> getAmberResourcesBefore() {
		return this.amberResourcesBefore;
	}
	
	public List<EResource> getAmberResourcesAfter() {
		return this.amberResourcesAfter;
	}
	
	public List<EResource> getBlackResourcesBefore() {
		return this.blackResourcesBefore;
	}
	
	public List<EResource> getBlackResourcesAfter() {
		return this.blackResourcesAfter;
	}
	
	public List<EResource> getCrimsonResourcesBefore() {
		return this.crimsonResourcesBefore;
	}
	
	public List<EResource> getCrimsonResourcesAfter() {
		return this.crimsonResourcesAfter;
	}
	
	public ATRImpactOnCompanyResources(int id) {
		super(id);
	}
}
