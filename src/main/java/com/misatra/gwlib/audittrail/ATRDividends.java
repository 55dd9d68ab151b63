/*
 * Records a dividend step for one company: a performance figure and the per-player cash changes
 * that go with it, each an ATRChangePlayerCash record with its own id.
 */
package com.misatra.gwlib.audittrail;

import com.misatra.goodwill.models.ECompany;

import java.util.List;

public class ATRDividends extends AuditTrailRecord {
	private static final long serialVersionUID = 2663256735477390464L;
	private ECompany company;
	private int performance;
	/**
	 * The list is stored by reference; its entries carry the CHANGEPLAYERCASH tag.
	 */
	private List<ATRChangePlayerCash> cashChangePlayers;
	
	public ECompany getCompany() {
		return this.company;
	}
	
	public int getPerformance() {
		return this.performance;
	}
	
	public List<ATRChangePlayerCash> getCashChangePlayers() {
		return this.cashChangePlayers;
	}
	
	public ATRDividends(int id,
			ECompany company,
			int performance,
			List<ATRChangePlayerCash> cashChangePlayers) {
		super(id);
		this.type = "DIVIDENDS";
		this.company = company;
		this.performance = performance;
		this.cashChangePlayers = cashChangePlayers;
	}
}
