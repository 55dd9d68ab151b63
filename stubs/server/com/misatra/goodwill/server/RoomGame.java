// Part of the stand-in for the game server (stubs/server): the game of one started room. Its humans (SeatPlayer, ids
// 1..h in seat order) and bots from BotFactory (ids h+1..n) play on the project's Engine in a daemon thread, with a
// RecordingContextPlayer writing the records. The HTTP server asks it for the replies of GET room/{id} (RoomDto for a
// viewer, records from `from` on) and GET room/{id}/replay, and hands it the humans' quotes, votes and exits.
package com.misatra.goodwill.server;

import com.misatra.goodwill.GameContextFactory;
import com.misatra.goodwill.StaticContext;
import com.misatra.goodwill.engine.Engine;
import com.misatra.goodwill.models.BossChoose;
import com.misatra.goodwill.models.EBotType;
import com.misatra.goodwill.models.GameContext;
import com.misatra.goodwill.players.BotFactory;
import com.misatra.goodwill.players.CommonBotPlayer;
import com.misatra.goodwill.players.IBotPlayer;
import com.misatra.goodwill.players.Player;
import com.misatra.gwlib.ActionResult;
import com.misatra.gwlib.domain.dto.GameContextDto;
import com.misatra.gwlib.domain.dto.PlayerStateDto;
import com.misatra.gwlib.domain.dto.ReplayDto;
import com.misatra.gwlib.domain.dto.RoomDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoomGame {
	private static final Logger logger = LoggerFactory.getLogger(RoomGame.class);

	public final int roomId, startingYear;
	/** Index = id - 1. */
	private final List<Player> players = new ArrayList<>();
	private final GameContext context;
	private final RecordingContextPlayer recorder;
	private Thread thread;
	private volatile long startTime;

	/** The humans' names in seat order (ids 1..h), then nbBots bots; at most 6 players in all. */
	public RoomGame(int roomId, int startingYear, boolean useMercato, List<String> humanNames, int nbBots) {
		this.roomId = roomId;
		this.startingYear = startingYear;
		for (String name : humanNames) players.add(new SeatPlayer(name));
		List<IBotPlayer> bots = BotFactory.getBotsPlayers(EBotType.LEVEL1.ordinal(), EBotType.LEVEL4.ordinal());
		Collections.shuffle(bots);
		for (IBotPlayer bot : bots) {
			if (players.size() == humanNames.size() + nbBots) break;
			// deals find players by name
			if (humanNames.stream().anyMatch(bot.getName()::equalsIgnoreCase)) continue;
			// a new bot like that one: StaticContext's bots are shared by every game
			players.add(BotFactory.getBotPlayer(EBotType.values()[bot.getLevel()], bot.getName(),
					((CommonBotPlayer) bot).getPlayerStragegy(), false));
		}
		context = GameContextFactory.createGameContext(startingYear, useMercato, players);
		context.setContextId("room" + roomId);
		recorder = new RecordingContextPlayer(context);
	}

	/** Runs the Engine on its own daemon thread (once). */
	public synchronized void start() {
		if (thread != null) return;
		startTime = System.currentTimeMillis();
		thread = new Thread(() -> {
			StaticContext.threadContext.set(context.getContextId());
			try {
				Engine engine = new Engine(context, recorder);
				engine.initialization(context);
				engine.run(context);
			} catch (Exception e) {
				logger.error("Room {}: the engine stopped", roomId, e);
			} finally {
				recorder.end();
			}
		}, "room-" + roomId);
		thread.setDaemon(true);
		thread.start();
	}

	/** The human at this id, or null; the call counts as the human's heartbeat. */
	private SeatPlayer seat(int playerId) {
		Player p = playerId >= 1 && playerId <= players.size() ? players.get(playerId - 1) : null;
		if (!(p instanceof SeatPlayer)) return null;
		((SeatPlayer) p).lastSeen = System.currentTimeMillis();
		return (SeatPlayer) p;
	}

	/** The reply of GET room/{id}?from= for this player id (-1 for someone not seated): records with id >= from. */
	public RoomDto roomDto(int viewer, int from, int bet, int jackpot) {
		SeatPlayer me = seat(viewer);
		RoomDto dto = new RoomDto();
		dto.setRoomId(roomId);
		dto.setStarted(true);
		dto.setStartingYear(startingYear);
		dto.setViewer(viewer);
		dto.setBet(bet);
		dto.setJackpot(jackpot);
		dto.setStartTime(startTime);
		// read together, so a state never shows without the records made before it
		synchronized (recorder) {
			dto.setCurrentTime(System.currentTimeMillis());
			dto.setEndTime(recorder.endTime);
			dto.setWinners(recorder.winners);
			GameContextDto view = recorder.view(viewer);
			// the seat's news as they are now: the Engine hands out a year's news after that year's first records
			if (me != null && me.getNews() != null) view.setNews(new ArrayList<>(me.getNews()));
			dto.setGameContext(view);
			dto.setRecords(recorder.records(from));
			List<PlayerStateDto> states = new ArrayList<>();
			for (Player p : players) {
				SeatPlayer seat = p instanceof SeatPlayer ? (SeatPlayer) p : null;
				states.add(PlayerStateDto.buildDto(p, seat == null, seat != null && seat.hasQuit(),
						seat != null ? seat.lastSeen : System.currentTimeMillis()));
			}
			dto.setPlayersState(states);
		}
		return dto;
	}

	private static ActionResult result(boolean success, String refusal) {
		return GameServer.result(success, success ? "OK" : refusal);
	}

	public ActionResult quote(int playerId, int price) {
		SeatPlayer seat = seat(playerId);
		return result(seat != null && seat.quote(price), "No quote expected");
	}

	/** choices: the Board's ballot, voices per boss; empty = blank. */
	public ActionResult vote(int playerId, List<BossChoose> choices) {
		SeatPlayer seat = seat(playerId);
		return result(seat != null && seat.vote(choices), "No vote expected");
	}

	/** The human leaves the game: from now on the seat plays by default and shows as quit. */
	public ActionResult quit(int playerId) {
		SeatPlayer seat = seat(playerId);
		if (seat == null) return result(false, "Not in this game");
		synchronized (recorder) {
			if (seat.quit() && recorder.endTime < 0) recorder.playerQuit(seat);
		}
		return result(true, null);
	}

	/** All records, record 0 = START with the initial context. */
	public ReplayDto replay() {
		ReplayDto dto = new ReplayDto();
		dto.setAllRecords(recorder.records(0));
		return dto;
	}

	public boolean finished() {
		return endTime() >= 0;
	}

	/** 0 before start(). */
	public long startTime() {
		return startTime;
	}

	/** -1 while the game runs. */
	public long endTime() {
		synchronized (recorder) {
			return recorder.endTime;
		}
	}

	/** The names ranked first, null while the game runs. */
	public List<String> winners() {
		synchronized (recorder) {
			return recorder.winners;
		}
	}
}
