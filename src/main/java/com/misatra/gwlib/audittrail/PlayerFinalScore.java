/*
 * Serializable value carrying one player's end-of-game figures: id, bot personality code,
 * scoreBegin, scoreGap, rank, points, winnerPrice and a quit flag. Every field is set only in the
 * constructor.
 */
package com.misatra.gwlib.audittrail;

import java.io.Serializable;

public class PlayerFinalScore implements Serializable
{
	private static final long serialVersionUID = -2047453114064703850L;
	
	public int getPlayerId() { return playerId; }
	public int getBotPersonality() { return botPersonality; }
	public int getScoreBegin() { return scoreBegin; }
	public int getScoreGap() { return scoreGap; }
	public int getRank() { return rank; }
	public int getPoints() { return points; }
	public int getWinnerPrice() { return winnerPrice; }
	public boolean isPlayerQuit() { return playerQuit; }

	private int playerId;
	private int scoreBegin;
	private int scoreGap;
	private int rank;
	private int points;
	private int botPersonality;
	private int winnerPrice;
	private boolean playerQuit;
	
	/**
	 * The parameter order differs from the field declaration order, with botPersonality second
	 * here. Positional callers must follow this signature, not the field list.
	 */
	public PlayerFinalScore(int p_playerId, int p_botPersonality, int p_scoreBegin, int p_scoreGap, int p_rank, int p_points, int p_winnerPrice, boolean p_playerQuit)
	{
		playerId = p_playerId;
		scoreBegin = p_scoreBegin;
		scoreGap = p_scoreGap;
		rank = p_rank;
		points = p_points;
		botPersonality = p_botPersonality;
		winnerPrice = p_winnerPrice;
		playerQuit = p_playerQuit;
	}
}
