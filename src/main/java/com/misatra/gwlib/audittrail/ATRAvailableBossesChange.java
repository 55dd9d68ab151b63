/*
 * Captures a picked boss together with the list of bosses on offer, tagged AVAILABLEBOSSESCHANGE.
 */
package com.misatra.gwlib.audittrail;

import com.misatra.goodwill.models.EBoss;

import java.util.List;

public class ATRAvailableBossesChange extends AuditTrailRecord {
	private static final long serialVersionUID = -1283200038785122311L;
	private List<EBoss> availableBossNames;
	private EBoss pickedBoss;
	
	public List<EBoss> getAvailableBossNames() {
		return this.availableBossNames;
	}
	
	public EBoss getPickedBoss() {
		return this.pickedBoss;
	}
	
	/**
	 * The picked boss comes before the list, the reverse of the field order; the list is stored as
	 * the same reference, not copied.
	 */
	public ATRAvailableBossesChange(int id, EBoss pickedBoss, List<EBoss> availableBossNames) {
		super(id);
		this.type = "AVAILABLEBOSSESCHANGE";
		this.availableBossNames = availableBossNames;
		this.pickedBoss = pickedBoss;
	}
}
