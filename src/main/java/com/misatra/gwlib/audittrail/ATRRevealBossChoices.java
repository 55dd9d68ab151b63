/*
 * Records the boss choices revealed for one company and whether another round is required, tagged
 * REVEALBOSSCHOICES; ATRRevealBossChoicesAndChange carries the same data plus the old and new
 * boss.
 */
package com.misatra.gwlib.audittrail;

import com.misatra.goodwill.models.ECompany;
import com.misatra.goodwill.models.GameBossChooses;

import java.util.List;

public class ATRRevealBossChoices extends AuditTrailRecord {
	private static final long serialVersionUID = -4456631038110115349L;
	private ECompany company;
	private List<GameBossChooses> bossChoices;
	private boolean anotherRoundRequired;
	
	public ECompany getCompany() {
		return this.company;
	}
	
	public List<GameBossChooses> getBossChoices() {
		return this.bossChoices;
	}
	
	public boolean isAnotherRoundRequired() {
		return this.anotherRoundRequired;
	}
	
	/**
	 * The boolean comes second in the argument list, before the company, unlike the field order.
	 */
	public ATRRevealBossChoices(int id, 
			boolean anotherRoundRequired,
			ECompany company,
			List<GameBossChooses> bossChoices) {
		super(id);
		this.type = "REVEALBOSSCHOICES";
		this.company = company;
		this.bossChoices = bossChoices;
		this.anotherRoundRequired = anotherRoundRequired;
	}
}
