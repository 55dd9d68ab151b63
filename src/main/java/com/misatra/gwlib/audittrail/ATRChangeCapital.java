/*
 * Records a capital change for one company as both the delta and the resulting capital, tagged
 * CHANGECAPITAL.
 */
package com.misatra.gwlib.audittrail;

import com.misatra.goodwill.models.ECompany;

public class ATRChangeCapital extends AuditTrailRecord {
	private static final long serialVersionUID = 1804336550117927612L;
	private ECompany company;
	private int capitalVariation;
	private int newCapital;
	
	public ECompany getCompany() {
		return this.company;
	}
	
	public int getCapitalVariation() {
		return this.capitalVariation;
	}
	
	public int getNewCapital() {
		return this.newCapital;
	}
	
	/**
	 * Both ints are stored as given; nothing checks that newCapital equals the old capital plus
	 * capitalVariation, so 10 and 50 are kept even if the prior value was not 40.
	 */
	public ATRChangeCapital(int id,
			ECompany company,
			int capitalVariation,
			int newCapital) {
		super(id);
		this.type = "CHANGECAPITAL";
		this.company = company;
		this.capitalVariation = capitalVariation;
		this.newCapital = newCapital;
	}
}
