/*
 * Records revealed boss choices for a company together with the round flag and the resulting boss
 * swap, stored as old and new EBoss values and tagged REVEALBOSSCHOICESANDCHANGE. It repeats the
 * fields of ATRRevealBossChoices rather than inheriting them, so a change to one class is not
 * reflected in the other.
 */
package com.misatra.gwlib.audittrail;

import com.misatra.goodwill.models.EBoss;
import com.misatra.goodwill.models.ECompany;
import com.misatra.goodwill.models.GameBossChooses;

import java.util.List;

public class ATRRevealBossChoicesAndChange  extends AuditTrailRecord {
	private static final long serialVersionUID = -2950114357033655368L;
	private ECompany company;
	private List<GameBossChooses> bossChoices;
	private boolean anotherRoundRequired;
	private EBoss oldBoss;
	private EBoss newBoss;
	
	public ECompany getCompany() {
		return this.company;
	}
	
	public List<GameBossChooses> getBossChoices() {
		return this.bossChoices;
	}
	
	public boolean isAnotherRoundRequired() {
		return this.anotherRoundRequired;
	}
	
	public EBoss getOldBoss() {
		return this.oldBoss;
	}
	
	public EBoss getNewBoss() {
		return this.newBoss;
	}
	
	/**
	 * The old and new boss share the EBoss type, so passing them in the wrong order compiles but
	 * records the swap backwards.
	 */
	public ATRRevealBossChoicesAndChange(int id, 
			boolean anotherRoundRequired,
			ECompany company,
			List<GameBossChooses> bossChoices,
			EBoss oldBoss,
			EBoss newBoss) {
		super(id);
		this.type = "REVEALBOSSCHOICESANDCHANGE";
		this.company = company;
		this.bossChoices = bossChoices;
		this.anotherRoundRequired = anotherRoundRequired;
		this.oldBoss = oldBoss;
		this.newBoss = newBoss;
	}
}
