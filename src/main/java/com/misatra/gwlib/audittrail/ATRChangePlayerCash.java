/*
 * Records a cash change for one player: the player's id and name, the delta, the new cash and the
 * valuation figures after it; ATRDividends holds lists of these.
 */
package com.misatra.gwlib.audittrail;

public class ATRChangePlayerCash  extends AuditTrailRecord  {
	private static final long serialVersionUID = -6605750992364779482L;
	
	private int playerId;
	private String playerName;
	private int cashDelta;
	private int newCash;
	private int newValuation;
	private int newRawValuation;
	private int newRealValuation;
	
	public int getPlayerId() {
		return this.playerId;
	}
	
	public String getPlayerName() {
		return this.playerName;
	}
	
	public int getCashDelta() {
		return this.cashDelta;
	}
	
	public int getNewCash() {
		return this.newCash;
	}
	
	public int getNewValuation() {
		return this.newValuation;
	}
	
	public int getNewRawValuation() {
		return this.newRawValuation;
	}
	
	public int getNewRealValuation() {
		return this.newRealValuation;
	}

	
	/**
	 * Four consecutive ints follow the name, so callers must keep the order cashDelta, newCash,
	 * newValuation, newRawValuation; the compiler cannot catch a swap.
	 */
	public ATRChangePlayerCash(int id,
			int playerId,
			String playerName,
			int cashDelta,
			int newCash,
			int newValuation,
			int newRawValuation) {
		super(id);
		this.type = "CHANGEPLAYERCASH";
		this.playerId = playerId;
		this.playerName = playerName;
		this.cashDelta = cashDelta;
		this.newCash = newCash;
		this.newValuation = newValuation;
		this.newRawValuation = newRawValuation;
		this.newRealValuation = newValuation;
	}
}
