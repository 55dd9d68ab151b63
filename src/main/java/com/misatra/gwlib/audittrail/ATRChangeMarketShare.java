/*
 * Records one company's market-share move as a variation plus before and after values;
 * ATRAdvertising also nests three of these, one per company.
 */
package com.misatra.gwlib.audittrail;

import com.misatra.goodwill.models.ECompany;

public class ATRChangeMarketShare extends AuditTrailRecord {
	private static final long serialVersionUID = -1277221947632421538L;
	
	private ECompany company;
	private int marketShareVariation;
	private int before;
	private int after;
	
	public ECompany getCompany() {
		return this.company;
	}
	
	public int getMarketShareVariation() {
		return this.marketShareVariation;
	}
	
	public int getBefore() {
		return this.before;
	}
	
	public int getAfter() {
		return this.after;
	}
	
	/**
	 * The three ints arrive as variation, before, after and are not cross-checked, so a caller
	 * passing 5, 20, 25 and one passing 5, 25, 20 both succeed.
	 */
	public ATRChangeMarketShare(int id,
			ECompany company, 
			int marketShareVariation,  
			int before,  
			int after) {
		super(id);
		this.type = "CHANGEMARKETSHARE";
		this.company = company;
		this.marketShareVariation = marketShareVariation;
		this.before = before;
		this.after = after;
	}
}
