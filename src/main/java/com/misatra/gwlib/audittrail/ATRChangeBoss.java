/*
 * Records a boss change at one company, keeping only the EBoss identifiers of the old and new boss
 * rather than the Boss objects.
 */
package com.misatra.gwlib.audittrail;

import com.misatra.goodwill.models.Boss;
import com.misatra.goodwill.models.EBoss;
import com.misatra.goodwill.models.ECompany;

public class ATRChangeBoss extends AuditTrailRecord {
	private static final long serialVersionUID = -1632817556041287614L;
	private ECompany company;
	private EBoss oldBoss;
	private EBoss newBoss;
	
	public ECompany getCompany() {
		return this.company;
	}
	
	public EBoss getOldBoss() {
		return this.oldBoss;
	}
	
	public EBoss getNewBoss() {
		return this.newBoss;
	}
	
	public ATRChangeBoss(int id,
			ECompany company,
			Boss previousBoss,
			Boss nextBoss) {
		super(id);
		this.type = "CHANGEBOSS";
		this.company = company;
		// A null Boss on either side yields a null identifier instead of a NullPointerException
		// from getId().
		this.oldBoss = previousBoss == null ? null : previousBoss.getId();
		this.newBoss = nextBoss == null ? null : nextBoss.getId();
	}
}
