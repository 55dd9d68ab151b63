/*
 * Records the new boss for each of the three companies in a single entry, tagged BOSSMERCATO.
 */
package com.misatra.gwlib.audittrail;

import com.misatra.goodwill.models.EBoss;

public class ATRBossMercato extends AuditTrailRecord {
	private static final long serialVersionUID = -8014312560597744865L;
	private EBoss amberNewBoss;
	private EBoss blackNewBoss;
	private EBoss crimsonNewBoss;
	
	public EBoss getAmberNewBoss() {
		return this.amberNewBoss;
	}
	
	public EBoss getBlackNewBoss() {
		return this.blackNewBoss;
	}
	
	public EBoss getCrimsonNewBoss() {
		return this.crimsonNewBoss;
	}
	
	/**
	 * The parameter order is amber, black, crimson; all three share the EBoss type, so a swap
	 * compiles and silently assigns bosses to the wrong companies.
	 */
	public ATRBossMercato(int id,
			EBoss amberNewBoss,
			EBoss blackNewBoss,
			EBoss crimsonNewBoss) {
		super(id);
		this.type = "BOSSMERCATO";
		this.amberNewBoss = amberNewBoss;
		this.blackNewBoss = blackNewBoss;
		this.crimsonNewBoss = crimsonNewBoss;
	}
}
