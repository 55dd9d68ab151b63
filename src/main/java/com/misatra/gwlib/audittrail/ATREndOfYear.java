/*
 * Snapshots the state at a year end: the year number, a list of player cash and valuation entries,
 * and the capital and market share of the amber, black and crimson companies before and after the
 * year-end step. It is a flat record whose values are fixed in the constructor and are read only
 * through getters.
 */
package com.misatra.gwlib.audittrail;

import java.util.List;

public class ATREndOfYear extends AuditTrailRecord {
	private static final long serialVersionUID = -6261784680217738772L;
	private int yearEnd;
	private List<PlayerCashAndValo> playersCashAndValuation;
	/**
	 * Twelve ints follow in before-then-after pairs, grouped by company for capital and then again
	 * by company for market share; the constructor takes them in this same order.
	 */
	private int amberCapitalBefore;
	private int amberCapitalAfter;
	private int blackCapitalBefore;
	private int blackCapitalAfter;
	private int crimsonCapitalBefore;
	private int crimsonCapitalAfter;
	private int amberMarketShareBefore;
	private int amberMarketShareAfter;
	private int blackMarketShareBefore;
	private int blackMarketShareAfter;
	private int crimsonMarketShareBefore;
	private int crimsonMarketShareAfter;
	
	public List<PlayerCashAndValo> getPlayersCashAndValuation() {
		return this.playersCashAndValuation;
	}
	
	public int getAmberCapitalBefore() {
		return this.amberCapitalBefore;
	}
	
	public int getAmberCapitalAfter() {
		return this.amberCapitalAfter;
	}
	
	public int getBlackCapitalBefore() {
		return this.blackCapitalBefore;
	}
	
	public int getBlackCapitalAfter() {
		return this.blackCapitalAfter;
	}
	
	public int getCrimsonCapitalBefore() {
		return this.crimsonCapitalBefore;
	}
	
	public int getCrimsonCapitalAfter() {
		return this.crimsonCapitalAfter;
	}
	
	public int getAmberMarketShareBefore() {
		return this.amberMarketShareBefore;
	}
	
	public int getAmberMarketShareAfter() {
		return this.amberMarketShareAfter;
	}
	
	public int getBlackMarketShareBefore() {
		return this.blackMarketShareBefore;
	}
	
	public int getBlackMarketShareAfter() {
		return this.blackMarketShareAfter;
	}
	
	public int getCrimsonMarketShareBefore() {
		return this.crimsonMarketShareBefore;
	}
	
	public int getCrimsonMarketShareAfter() {
		return this.crimsonMarketShareAfter;
	}
	
	public int getYearEnd() {
		return this.yearEnd;
	}
	
	/**
	 * With twelve int parameters in a row after the list, a wrong order still compiles, so callers
	 * must match amber, black, crimson and before, after exactly; for example, passing a capital
	 * pair 100, 120 as 120, 100 would record a drop instead of a rise.
	 */
	public ATREndOfYear(int id,
			int yearEnd,
			List<PlayerCashAndValo> playersCashAndValuation,
			int amberCapitalBefore,
			int amberCapitalAfter,
			int blackCapitalBefore,
			int blackCapitalAfter,
			int crimsonCapitalBefore,
			int crimsonCapitalAfter,
			int amberMarketShareBefore,
			int amberMarketShareAfter,
			int blackMarketShareBefore,
			int blackMarketShareAfter,
			int crimsonMarketShareBefore,
			int crimsonMarketShareAfter) 
	{
		super(id);
		this.type = "ENDOFYEAR";
		this.yearEnd = yearEnd;
		// The player list is stored by reference, not copied.
		this.playersCashAndValuation = playersCashAndValuation;
		this.amberCapitalBefore = amberCapitalBefore;
		this.amberCapitalAfter = amberCapitalAfter;
		this.blackCapitalBefore = blackCapitalBefore;
		this.blackCapitalAfter = blackCapitalAfter;
		this.crimsonCapitalBefore = crimsonCapitalBefore;
		this.crimsonCapitalAfter = crimsonCapitalAfter;
		this.amberMarketShareBefore = amberMarketShareBefore;
		this.amberMarketShareAfter = amberMarketShareAfter;
		this.blackMarketShareBefore = blackMarketShareBefore;
		this.blackMarketShareAfter = blackMarketShareAfter;
		this.crimsonMarketShareBefore = crimsonMarketShareBefore;
		this.crimsonMarketShareAfter = crimsonMarketShareAfter;
	}
}
