/*
 * Counterpart of ATRDeal without a price, buyer or seller: records a company and a list of player
 * cash and valuation snapshots, tagged NODEAL, with the list kept by reference.
 */
package com.misatra.gwlib.audittrail;

import com.misatra.goodwill.models.ECompany;

import java.util.List;

public class ATRNoDeal extends AuditTrailRecord {
	private static final long serialVersionUID = -719586457397934789L;
	private ECompany company;
	private List<PlayerCashAndValo> playersCashAndValuationAfter;
	
	public ECompany getCompany() {
		return this.company;
	}
	
	public List<PlayerCashAndValo> getPlayersCashAndValuationAfter() {
		return this.playersCashAndValuationAfter;
	}
	
	public ATRNoDeal(int id,
			ECompany company,
			List<PlayerCashAndValo> playersCashAndValuationAfter) {
		super(id);
		this.type = "NODEAL";
		this.company = company;
		this.playersCashAndValuationAfter = playersCashAndValuationAfter;
	}
}
