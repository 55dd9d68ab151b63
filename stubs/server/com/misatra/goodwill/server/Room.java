// Part of the stand-in for the game server (stubs/server): one room as the server keeps it in memory, made by
// POST room?... with the settings the creation screen sent, and its human seats by accessId (POST room/{id}/join/...,
// POST room/{id}/exit). It opens to joins at its schedule time. GameServer starts it (a RoomGame: its Engine, records,
// quotes and votes) and copies started, startTime, endTime and winners from that game.
package com.misatra.goodwill.server;

import com.misatra.gwlib.domain.dto.PlayerStateDto;
import com.misatra.gwlib.domain.dto.RoomDto;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Room {
	/** A human's seat: the player and the pseudo they joined with. */
	public static class Seat {
		public final Player player;
		public final String name;

		Seat(Player player, String name) {
			this.player = player;
			this.name = name;
		}
	}

	public final int roomId;
	public final Player owner;
	public final int nbPlayers, nbBots, startingYear, bet, jackpot, privateGame;
	public final boolean useMercato;
	/** Two letters then the minutes to wait for humans once open, e.g. "HP2". */
	public final String autoCompletionStrategy;
	public final long creationTime, scheduleTime;
	public boolean started;
	public long startTime, endTime = -1;
	public List<String> winners;
	/** The game once started, the accessIds of the seats that quit it, and whether its end was credited. */
	public RoomGame game;
	public final Set<String> quit = new HashSet<>();
	boolean credited;
	/** Seats by accessId, in joining order. */
	public final Map<String, Seat> seats = new LinkedHashMap<>();

	Room(int roomId, Player owner, int nbPlayers, int nbBots, boolean useMercato, int startingYear, String autoCompletionStrategy,
			int bet, int privateGame, int scheduleGapMinutes) {
		this.roomId = roomId;
		this.owner = owner;
		this.nbPlayers = nbPlayers;
		this.nbBots = nbBots;
		this.useMercato = useMercato;
		this.startingYear = startingYear;
		this.autoCompletionStrategy = autoCompletionStrategy;
		this.bet = bet;
		// what the creation screen shows as the winner's gain: 80 % of every seat's bet, always more than the bet
		this.jackpot = Math.max(bet * 80 * nbPlayers / 100, bet + 1);
		this.privateGame = privateGame;
		creationTime = System.currentTimeMillis();
		scheduleTime = creationTime + scheduleGapMinutes * 60000L;
	}

	boolean readyToBeJoined() {
		return System.currentTimeMillis() >= scheduleTime;
	}

	/** The seat of this player, or null. */
	String accessIdOf(Player player) {
		for (Map.Entry<String, Seat> seat : seats.entrySet()) {
			if (seat.getValue().player == player) return seat.getKey();
		}
		return null;
	}

	/** The player id (1..h, in joining order) of a seat in the game, or -1. */
	int seatId(String accessId) {
		int index = new ArrayList<>(seats.keySet()).indexOf(accessId);
		return index < 0 ? -1 : index + 1;
	}

	/** Two letters then minutes: "HP2" waits 2 minutes for humans once open, then bots take the free seats. */
	long autoStartTime() {
		return scheduleTime + Integer.parseInt(autoCompletionStrategy.substring(2)) * 60000L;
	}

	/**
	 * The room as the caller (null when unknown) sees it; viewer is 0 for a seated caller while not started, the
	 * caller's player id once started (-1 after quitting), else -1.
	 */
	RoomDto toDto(Player caller, String accessId) {
		RoomDto dto = new RoomDto();
		dto.setRoomId(roomId);
		dto.setCreationTime(creationTime);
		dto.setNbPlayers(nbPlayers);
		dto.setNbBots(nbBots);
		dto.setNbHumansJoined(seats.size());
		dto.setStartingYear(startingYear);
		dto.setUseMercato(useMercato);
		dto.setAutoCompletionStrategy(autoCompletionStrategy);
		dto.setBet(bet);
		dto.setJackpot(jackpot);
		dto.setPrivateGame(privateGame);
		dto.setOwnerName(owner.pseudo);
		dto.setOwner(caller == owner);
		dto.setScheduleTime(scheduleTime);
		dto.setReadyToBeJoined(readyToBeJoined());
		dto.setStarted(started);
		dto.setStartTime(startTime);
		dto.setEndTime(endTime);
		dto.setWinners(winners);
		dto.setCurrentTime(System.currentTimeMillis());
		boolean seated = accessId != null ? seats.containsKey(accessId) : caller != null && accessIdOf(caller) != null;
		String mine = accessId != null ? accessId : caller != null ? accessIdOf(caller) : null;
		dto.setViewer(!seated ? -1 : !started ? 0 : quit.contains(mine) ? -1 : seatId(mine));
		List<PlayerStateDto> states = new ArrayList<>();
		for (Seat seat : seats.values()) {
			PlayerStateDto state = new PlayerStateDto();
			state.setName(seat.name);
			states.add(state);
		}
		dto.setPlayersState(states);
		return dto;
	}
}
