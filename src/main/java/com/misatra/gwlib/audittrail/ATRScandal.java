/*
 * Audit-trail record of type "SCANDAL" naming one company and nesting three market-share-change
 * records, one each for amber, black and crimson.
 */
package com.misatra.gwlib.audittrail;

import com.misatra.goodwill.models.ECompany;

public class ATRScandal extends AuditTrailRecord
{
	private static final long serialVersionUID = 6970055547308756857L;
	
	public ECompany getCompany() { return company; }
	public ATRChangeMarketShare getAmberChangeMarketShare() { return amberChangeMarketShare; }
	public ATRChangeMarketShare getBlackChangeMarketShare() { return blackChangeMarketShare; }
	public ATRChangeMarketShare getCrimsonChangeMarketShare() { return crimsonChangeMarketShare; }
	
	private ECompany company;
	private ATRChangeMarketShare amberChangeMarketShare;
	private ATRChangeMarketShare blackChangeMarketShare;
	private ATRChangeMarketShare crimsonChangeMarketShare;
	
	/**
	 * Each nested change record is stored as passed. Any of them may be null, and nothing checks
	 * that the named company matches any of them.
	 */
	public ATRScandal(int id, 
			ECompany p_company, 
			ATRChangeMarketShare p_amberChangeMarketShare,
			ATRChangeMarketShare p_blackChangeMarketShare,
			ATRChangeMarketShare p_crimsonChangeMarketShare)
	{
		super(id);
		type = "SCANDAL";
		company = p_company;
		amberChangeMarketShare = p_amberChangeMarketShare;
		blackChangeMarketShare = p_blackChangeMarketShare;
		crimsonChangeMarketShare = p_crimsonChangeMarketShare;
	}
}
