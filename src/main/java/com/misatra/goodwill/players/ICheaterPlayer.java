package com.misatra.goodwill.players;

/**
 * Responsibility: Marker interface for cheater players
 * 
 */
public interface ICheaterPlayer extends IPlayer {

}
