/*
 * Strategies a player can hold; no behaviour is attached to them here.
 */
package com.misatra.goodwill.models;

public enum EPlayerStrategy {

	ALL_COMPANIES,
	PREFER_2_COMPANIES,
	PREFER_1_COMPANY,
	PREFER_CASH
}
