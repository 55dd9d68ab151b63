/*
 * Carries one room's settings, timing, amounts, counts, nested game context, audit records, player
 * states and winners as plain fields, each with a getter and a setter. No method validates or
 * derives anything: every setter stores its argument as given and every getter returns the stored
 * field. List getters therefore hand out the stored list itself, so a caller that changes it
 * changes this object. Fields hold Java defaults (0, false, null) until set.
 */
package com.misatra.gwlib.domain.dto;

import com.misatra.gwlib.audittrail.AuditTrailRecord;

import java.util.List;

/**
 * Representation of one Room, with its infos and configuration. Provides also the current game context, the
 * list of players and their current state.
 * 
 */
public class RoomDto {

	private int roomId;
	private long creationTime;
	/**
	 * Stored on its own, like nbBots and nbHumansJoined; nothing here keeps these counts
	 * consistent with each other or with the size of playersState.
	 */
	private int nbPlayers;
	private int nbBots;
	/**
	 * viewer and privateGame are ints, not booleans, and this class gives no meaning to any
	 * particular value.
	 */
	private int viewer;
	private int privateGame;
	private String ownerName;
	/**
	 * The four time fields are longs in a unit this class does not state, and no order among
	 * start, schedule, current and end time is checked.
	 */
	private long startTime;
	private long scheduleTime;
	private long currentTime;
	private long endTime;
	private int startingYear;
	private int jackpot;
	private int bet;
	/**
	 * started, owner and readyToBeJoined are independent flags, so setting one never updates
	 * another.
	 */
	private boolean started;
	private boolean owner;
	private boolean readyToBeJoined;
	private int nbHumansJoined;
	private String autoCompletionStrategy;
	private boolean useMercato;
	private GameContextDto gameContext;
	/**
	 * The list fields stay null until their setters run, so readers must handle null as well as an
	 * empty list.
	 */
	private List<AuditTrailRecord> records;
	private List<PlayerStateDto> playersState;
	private List<String> winners;

	// Getters
	public int getRoomId() {
		return roomId;
	}

	public long getCreationTime() {
		return creationTime;
	}

	public boolean isStarted() {
		return started;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getCurrentTime() {
		return currentTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public long getScheduleTime() {
		return scheduleTime;
	}

	public int getBet() {
		return bet;
	}

	public int getJackpot() {
		return jackpot;
	}

	public int getStartingYear() {
		return startingYear;
	}

	public int getNbPlayers() {
		return nbPlayers;
	}

	public int getNbBots() {
		return nbBots;
	}

	public int getNbHumansJoined() {
		return nbHumansJoined;
	}

	public int getViewer() {
		return viewer;
	}

	public int getPrivateGame() {
		return privateGame;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public boolean isOwner() {
		return owner;
	}

	public String getAutoCompletionStrategy() {
		return autoCompletionStrategy;
	}

	public boolean isReadyToBeJoined() {
		return readyToBeJoined;
	}

	public boolean isUseMercato() {
		return useMercato;
	}

	public GameContextDto getGameContext() {
		return gameContext;
	}

	public List<AuditTrailRecord> getRecords() {
		return records;
	}

	public List<PlayerStateDto> getPlayersState() {
		return playersState;
	}

	public List<String> getWinners() {
		return winners;
	}

	// Setters

	public void setAutoCompletionStrategy(String autoCompletionStrategy) {
		this.autoCompletionStrategy = autoCompletionStrategy;
	}

	public void setBet(int bet) {
		this.bet = bet;
	}

	public void setCreationTime(long creationTime) {
		this.creationTime = creationTime;
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setGameContext(GameContextDto gameContext) {
		this.gameContext = gameContext;
	}

	public void setJackpot(int jackpot) {
		this.jackpot = jackpot;
	}

	public void setNbBots(int nbBots) {
		this.nbBots = nbBots;
	}

	public void setNbHumansJoined(int nbHumansJoined) {
		this.nbHumansJoined = nbHumansJoined;
	}

	public void setNbPlayers(int nbPlayers) {
		this.nbPlayers = nbPlayers;
	}

	public void setOwner(boolean owner) {
		this.owner = owner;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	/**
	 * Keeps a reference to the caller's list rather than a copy, so later changes to that list
	 * show through getPlayersState.
	 */
	public void setPlayersState(List<PlayerStateDto> playersState) {
		this.playersState = playersState;
	}

	public void setPrivateGame(int privateGame) {
		this.privateGame = privateGame;
	}

	public void setReadyToBeJoined(boolean readyToBeJoined) {
		this.readyToBeJoined = readyToBeJoined;
	}

	public void setRecords(List<AuditTrailRecord> records) {
		this.records = records;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public void setScheduleTime(long scheduleTime) {
		this.scheduleTime = scheduleTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setStarted(boolean started) {
		this.started = started;
	}

	public void setStartingYear(int startingYear) {
		this.startingYear = startingYear;
	}

	public void setUseMercato(boolean useMercato) {
		this.useMercato = useMercato;
	}

	public void setViewer(int viewer) {
		this.viewer = viewer;
	}

	public void setWinners(List<String> winners) {
		this.winners = winners;
	}

}
