/*
 * Records the sale of a company between two players at a price, with a list of player cash and
 * valuation snapshots taken afterwards, tagged DEAL.
 */
package com.misatra.gwlib.audittrail;

import com.misatra.goodwill.models.ECompany;

import java.util.List;

public class ATRDeal extends AuditTrailRecord {
	private static final long serialVersionUID = 1293814547641176750L;
	private ECompany company;
	private int price;
	/**
	 * Buyer and seller are plain int player ids of the same type, so swapping them at the call
	 * site compiles unnoticed.
	 */
	private int buyerId;
	private int sellerId;
	private List<PlayerCashAndValo> playersCashAndValuationAfter;
	
	public ECompany getCompany() {
		return this.company;
	}
	
	public int getPrice() {
		return this.price;
	}
	
	public int getBuyerId() {
		return this.buyerId;
	}
	
	public int getSellerId() {
		return this.sellerId;
	}
	
	public List<PlayerCashAndValo> getPlayersCashAndValuationAfter() {
		return this.playersCashAndValuationAfter;
	}
	
	public ATRDeal(int id,
			ECompany company,
			int price,
			int buyerId,
			int sellerId,
			List<PlayerCashAndValo> playersCashAndValuationAfter) {
		super(id);
		this.type = "DEAL";
		this.company = company;
		this.price = price;
		this.buyerId = buyerId;
		this.sellerId = sellerId;
		// The snapshot list is kept as the same reference, so later changes the caller makes to it
		// show in this record.
		this.playersCashAndValuationAfter = playersCashAndValuationAfter;
		
	}
}
