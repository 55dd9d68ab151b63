/*
 * A boss choice that also records each player's own choice, keyed by a string, with a clone that
 * gives the copy its own map.
 */
package com.misatra.goodwill.models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class GameBossChooses extends BossChoose implements Serializable {
	
	private static final long serialVersionUID = 3901506320496688005L;
	
	protected Map<String, BossChoose> playerChooses = new HashMap<String, BossChoose>();

	public GameBossChooses(EBoss boss, int percentage, Map<String, BossChoose> playerChooses) {
		super(boss, percentage);		
		// Stores the caller's map itself, so later changes made through either reference are seen
		// by both.
		this.playerChooses = playerChooses;
	}
	
	public GameBossChooses(EBoss boss, int percentage) {
		this(boss, percentage, new HashMap<String, BossChoose>());
	}

	/**
	 * @return the playerChooses
	 */
	public Map<String, BossChoose> getPlayerChooses() {
		return playerChooses;
	}

	/**
	 * @param playerChooses the playerChooses to set
	 */
	public void setPlayerChooses(Map<String, BossChoose> playerChooses) {
		this.playerChooses = playerChooses;
	}
	
	@Override
	public GameBossChooses clone(){
		
		GameBossChooses copy = (GameBossChooses) super.clone();
		// A new map holding the same BossChoose values, so only the map itself is independent of
		// the source.
		copy.playerChooses = new HashMap<String, BossChoose>(playerChooses);
		return copy;
	}
	
	public String toString(){
		
		// Example: a percentage of 40 prints as the boss, then ":40%", then the map in
		// parentheses.
		return String.format("%s:%d%% (%s)", boss, percentage, playerChooses);
	}
}
