// Part of the stand-in for the game server (stubs/server): one player's account as the server keeps it in memory,
// made by POST player/{pseudo}: its Goodwill id and server key, pseudo, Goodwill dollars, leaderboard figures, the
// Google account linked to it (the sign-in stand-in's idToken) and the install's push token.
package com.misatra.goodwill.server;

import com.misatra.gwlib.domain.dto.PlayerInfoDto;

public class Player {
	public final String goodwillId;
	public final int serverKey;
	public final String pseudo;
	public int goodwillDollars;
	/** Leaderboard figures: they only change when games end. */
	public int score, winGames, totalGames;
	/** The idToken of the Google account linked to this player, or null. */
	public String googleIdToken;
	/** The push token of the player's install, or null. */
	public String firebaseToken;

	Player(String goodwillId, int serverKey, String pseudo, int goodwillDollars) {
		this.goodwillId = goodwillId;
		this.serverKey = serverKey;
		this.pseudo = pseudo;
		this.goodwillDollars = goodwillDollars;
	}

	PlayerInfoDto toDto(int rank, int totalPlayers) {
		PlayerInfoDto dto = new PlayerInfoDto();
		dto.setName(pseudo);
		dto.setGoodwillId(goodwillId);
		dto.setScore(score);
		dto.setRank(rank);
		dto.setTotalPlayers(totalPlayers);
		dto.setWinGames(winGames);
		dto.setTotalGames(totalGames);
		dto.setGoodwillDollars(goodwillDollars);
		return dto;
	}
}
