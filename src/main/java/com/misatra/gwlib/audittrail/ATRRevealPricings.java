/*
 * Audit-trail record of type "REVEALPRICINGS" pairing one company code with its list of pricings,
 * both kept as the references passed to the constructor.
 */
package com.misatra.gwlib.audittrail;

import com.misatra.goodwill.models.ECompany;
import com.misatra.goodwill.models.Pricing;

import java.util.List;

public class ATRRevealPricings extends AuditTrailRecord
{
	private static final long serialVersionUID = -5007342599962873334L;
	
	public ECompany getCompany() { return company; }
	public List<Pricing> getPricings() { return pricings; }

	private ECompany company;
	private List<Pricing> pricings;
	
	/**
	 * Null arguments are accepted and stored unchanged, so the getters then return null.
	 */
	public ATRRevealPricings(int id, ECompany p_company, List<Pricing> p_pricings)
	{
		super(id);
		type = "REVEALPRICINGS";
		company = p_company;
		pricings = p_pricings;
	}
}
