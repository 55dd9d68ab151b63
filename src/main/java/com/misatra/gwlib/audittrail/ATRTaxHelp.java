/*
 * Audit-trail record of type "TAXHELP" storing a resource, an integer taxHelpValue and two
 * per-company capital maps, one from before the step and one from after it.
 */
package com.misatra.gwlib.audittrail;

import com.misatra.goodwill.models.ECompany;
import com.misatra.goodwill.models.EResource;

import java.util.HashMap;

public class ATRTaxHelp extends AuditTrailRecord
{
	private static final long serialVersionUID = 4275994849483248399L;
	
	public EResource getResource() { return resource; }
	public int getTaxHelpValue() { return taxHelpValue; }
	public HashMap<ECompany, Integer> getCapitalBefore() { return capitalBefore; }
	public HashMap<ECompany, Integer> getCapitalAfter() { return capitalAfter; }
	
	private EResource resource;
	private int taxHelpValue;
	private HashMap<ECompany, Integer> capitalBefore;
	private HashMap<ECompany, Integer> capitalAfter;
	
	/**
	 * The maps are kept by reference, so later changes a caller makes to them also show up here. A
	 * company with no entry makes HashMap.get return null.
	 */
	public ATRTaxHelp(int id, EResource p_resource, int p_taxHelpValue, HashMap<ECompany, Integer> p_capitalBefore, HashMap<ECompany, Integer> p_capitalAfter)
	{
		super(id);
		type = "TAXHELP";
		resource = p_resource;
		taxHelpValue = p_taxHelpValue;
		capitalBefore = p_capitalBefore;
		capitalAfter = p_capitalAfter;
	}
}
