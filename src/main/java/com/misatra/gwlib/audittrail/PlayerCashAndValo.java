/*
 * Serializable value holding one player's id, cash, real valuation and raw valuation. All four
 * fields are set once in the constructor and have no setters, so they are only read afterward.
 */
package com.misatra.gwlib.audittrail;

import java.io.Serializable;

public class PlayerCashAndValo implements Serializable
{
	private static final long serialVersionUID = 2144043116110074816L;
	
	public int getPlayerId() { return playerId; }
	public int getCash() { return cash; }
	public int getRealValuation() { return realValuation; }
	public int getRawValuation() { return rawValuation; }
	
	private int playerId;
	private int cash;
	private int realValuation;
	private int rawValuation;
	
	public PlayerCashAndValo(int p_playerId, int p_cash, int p_realValuation, int p_rawValuation)
	{
		playerId = p_playerId;
		cash = p_cash;
		realValuation = p_realValuation;
		rawValuation = p_rawValuation;
	}
}
