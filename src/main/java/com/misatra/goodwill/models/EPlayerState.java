/*
 * Player states through two pricing steps and two voting rounds, each split into pending and
 * waiting-for-others.
 */
package com.misatra.goodwill.models;

public enum EPlayerState {

	IDLE,
	PENDING_FOR_FIRST_PRICING,
	PENDING_FOR_SECOND_PRICING,
	WAITING_FOR_OTHERS_TO_PRICE,
	PENDING_FOR_VOTING,
	WAITING_FOR_OTHERS_TO_VOTE,
	PENDING_FOR_VOTING_ROUND2,
	WAITING_FOR_OTHERS_TO_VOTE_ROUND2
}
