/*
 * Audit-trail entry naming one company, tagged KEEPBOSS; the company is stored as passed, with no
 * null check.
 */
package com.misatra.gwlib.audittrail;

import com.misatra.goodwill.models.ECompany;

public class ATRKeepBoss extends AuditTrailRecord {
	private static final long serialVersionUID = 8188241530429935704L;
	private ECompany company;
	
	public ECompany getCompany() {
		return this.company;
	}
	
	public ATRKeepBoss(int id,
			ECompany company) {
		super(id);
		this.type = "KEEPBOSS";
		this.company = company;
	}
}
