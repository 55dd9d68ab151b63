/*
 * Audit-trail entry carrying a single company, tagged CURRENTCOMPANYCHANGE; the value passed, null
 * included, is stored without checks.
 */
package com.misatra.gwlib.audittrail;

import com.misatra.goodwill.models.ECompany;

public class ATRCurrentCompanyChange extends AuditTrailRecord {
	private static final long serialVersionUID = -7285404509985189386L;
	
	private ECompany company;
	
	public ECompany getCompany() {
		return this.company;
	}
	

	public ATRCurrentCompanyChange(int id,
			ECompany company) {
		super(id);
		this.type = "CURRENTCOMPANYCHANGE";
		this.company = company;
	}
}
