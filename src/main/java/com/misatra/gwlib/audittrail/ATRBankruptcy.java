/*
 * Audit-trail entry naming one company, tagged BANKRUPTCY; the company value is stored as given,
 * null included.
 */
package com.misatra.gwlib.audittrail;

import com.misatra.goodwill.models.ECompany;

public class ATRBankruptcy extends AuditTrailRecord {
	private static final long serialVersionUID = -2524118024077156704L;
	private ECompany company;
	
	public ECompany getCompany() {
		return this.company;
	}
	
	public ATRBankruptcy(int id,
			ECompany company) {
		super(id);
		this.type = "BANKRUPTCY";
		this.company = company;
	}
}
