/*
 * Audit-trail entry carrying a list of PlayerFinalScore values, tagged GAMEOVER; the list is kept
 * by reference and stays null if null is passed.
 */
package com.misatra.gwlib.audittrail;

import java.util.List;

public class ATRGameOver extends AuditTrailRecord {
	private static final long serialVersionUID = -697758922753416800L;
	private List<PlayerFinalScore> playerFinalScores;
	
	public List<PlayerFinalScore> getPlayerFinalScores() {
		return this.playerFinalScores;
	}
	
	public ATRGameOver(int id, List<PlayerFinalScore> playerFinalScores) {
		super(id);
		this.type = "GAMEOVER";
		this.playerFinalScores = playerFinalScores;
	}
}
