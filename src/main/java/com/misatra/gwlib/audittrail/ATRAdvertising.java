/*
 * Records one advertising step in the audit trail: the level applied and, for each of the amber,
 * black and crimson companies, a separate market-share change record.
 */
package com.misatra.gwlib.audittrail;

public class ATRAdvertising extends AuditTrailRecord {
	private static final long serialVersionUID = 3883864257196763217L;
	/**
	 * The level is stored as passed; no range is checked here.
	 */
	private int advertisingLevel;
	/**
	 * Each of these nested records is a full AuditTrailRecord with its own id, separate from the
	 * id of this record.
	 */
	private ATRChangeMarketShare amberChangeMarketShare;
	private ATRChangeMarketShare blackChangeMarketShare;
	private ATRChangeMarketShare crimsonChangeMarketShare;
	
	public int getAdvertisingLevel() {
		return this.advertisingLevel;
	}
	
	public ATRChangeMarketShare getAmberChangeMarketShare() {
		return this.amberChangeMarketShare;
	}
	
	public ATRChangeMarketShare getBlackChangeMarketShare() {
		return this.blackChangeMarketShare;
	}
	
	public ATRChangeMarketShare getCrimsonChangeMarketShare() {
		return this.crimsonChangeMarketShare;
	}
	
	public ATRAdvertising(int id,
			int advertisingLevel,
			ATRChangeMarketShare amberChangeMarketShare,
			ATRChangeMarketShare blackChangeMarketShare,
			ATRChangeMarketShare crimsonChangeMarketShare) {
		
		super(id);
		// The tag is set after super(id), so it replaces whatever the superclass constructor left
		// in type.
		this.type = "ADVERTISING";
		this.advertisingLevel = advertisingLevel;
		this.amberChangeMarketShare = amberChangeMarketShare;
		this.blackChangeMarketShare = blackChangeMarketShare;
		this.crimsonChangeMarketShare = crimsonChangeMarketShare;
	}
}
