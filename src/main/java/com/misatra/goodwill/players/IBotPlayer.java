package com.misatra.goodwill.players;

/**
 * Responsibility: Marker for Bot independent of their strategy
 * 
 */
public interface IBotPlayer extends IPlayer {
	/** @return the level of play for the bot */
	int getLevel();
}
