// Stand-in for the game server the app talks to (the real one is not in the project): a JDK HttpServer on the loopback
// address and port of the app's own setting R.string.api_url_local, started empty by the phone stand-in (Phone.start,
// so by every test and terminal session). It keeps players and rooms in memory and answers each request from what it
// was sent before.
//   POST player/{pseudo}                    register: goodwillId (8 hex digits), serverKey, starting GW$ as message
//   GET  player/{goodwillId}                profile: score, rank among all players, wins, games, GW$
//   PUT  player/firebase/{id}/{key}/{token} the install's push token
//   GET  leaderboard/v2/{page}[?goodwillId] players by score (ties share a rank, then by registration), 20 a page;
//                                           page -1 = the page holding goodwillId (page 0 when unknown)
//   GET  rooms[?g&k]                        every room as the caller sees it
//   POST room?p&b&m&y&acs&z&x&s&g&k&appVersion   create a room
//   GET  room/{id}?accessId[&from]          one room (started: the game as that seat sees it, records from `from` on);
//                                           POST room/{id}/join/{id}/{key}/{pseudo}, POST room/{id}/exit?accessId[&forceExit]
//   POST room/{id}/quote/{price}?accessId, POST room/{id}/vote?accessId (body: the boss choices), GET room/{id}/replay
//   POST link/google/{idToken}?goodwillId&serverKey&choice    link a Google account
//   POST purchase/{sku}?goodwillId&serverKey&pTok             credit a purchase
// (GET goodwill/status is not served: the app never calls it.) Anything else gets 404, a number that does not parse 400.
// Choices:
//  - A new player starts with 50 GW$. Creating a room costs its bet (1 to 100 GW$ on the screen), paid by the owner at
//    once: error 6 when the owner's GW$ don't cover it, 7 when appVersion < 108. The owner's own join ("Go") is free;
//    others pay the bet when they join (ERR8 when short) and get it back if they exit before the start. The jackpot is
//    the winner's gain the creation screen shows. A room opens to joins at its schedule time (now + s minutes).
//    Join refusals: ERR1 no open room, ERR3 full, ERR4 old app, ERR5 unknown player, ERR9 game over, ER10 quit.
//  - A room starts (checked at every request) once its humans have all joined, or when its auto-completion delay
//    ("HP2": 2 minutes after the schedule time) is over with at least one human: a RoomGame plays it on the project's
//    Engine, humans as ids 1..h in joining order, bots from BotFactory in the other seats. A seated human who has not
//    quit may join again (the app's "Revenir"); exit on a started room quits the game (the seat then plays by default).
//    When the game is over, each human gets a game played, 10 points per player ranked below, and a win plus an equal
//    share of the jackpot in GW$ when ranked first and still in the game.
//  - Google link: the idToken (the sign-in stand-in's "gsi-" + UUID, else -1) names the Google account. 3 when it is
//    linked to the caller already, -3 for a wrong goodwillId/serverKey. Choice 0: an account linked to nobody is linked
//    to the caller (1), or -2 when the install is not registered; an account linked to another player is handed back
//    to an unregistered install (2: existingGoodwillId, existingServerKey, existingPseudo), while a registered caller
//    gets 0 (that player's id and pseudo, its score as pendingStateScore) and chooses: 1 = recover that account (2),
//    2 = move the link to the caller (1). Unlinking is the app's own (it forgets its ids and signs out).
//  - purchase/{sku}: the app's products gw100, gw300, gw800, gw1800 credit 100, 300, 800, 1800 GW$ for a new purchase
//    token (result 0); a token already credited adds nothing (-1); an unknown product, token or player gives 2.
package com.misatra.goodwill.server;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.misatra.goodwill.StaticContext;
import com.misatra.goodwill.models.BossChoose;
import com.misatra.gwlib.ActionResult;
import com.misatra.gwlib.audittrail.ATRGameOver;
import com.misatra.gwlib.audittrail.AuditTrailRecord;
import com.misatra.gwlib.audittrail.PlayerFinalScore;
import com.misatra.gwlib.domain.dto.LeaderboardResults;
import com.misatra.gwlib.domain.dto.PlayerGoogleLinkDto;
import com.misatra.gwlib.domain.dto.PlayerInfoDto;
import com.misatra.gwlib.domain.dto.PlayerJoinedDto;
import com.misatra.gwlib.domain.dto.PlayerRegisteredDto;
import com.misatra.gwlib.domain.dto.PurchaseResultDto;
import com.misatra.gwlib.domain.dto.RoomCreationDto;
import com.misatra.gwlib.domain.dto.RoomDto;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import org.slf4j.LoggerFactory;

public class GameServer {
	static final int STARTING_GW = 50, APP_VERSION = 108, PAGE = 20;
	static final List<String> PRODUCTS = Arrays.asList("gw100", "gw300", "gw800", "gw1800");

	private static GameServer current;

	private final HttpServer http;
	private final Gson gson = new Gson();
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<Integer, Room> rooms = new TreeMap<>();
	private final Set<String> purchaseTokens = new HashSet<>();
	private int nextRoomId = 1;

	/** Stops the running server, if any, and starts an empty one at this base URL (a loopback address). */
	public static synchronized void restart(String baseUrl) {
		stop();
		current = new GameServer(URI.create(baseUrl));
	}

	public static synchronized void stop() {
		if (current != null) current.http.stop(0);
		current = null;
	}

	/** The players registered so far, in registration order. */
	public static List<Player> players() {
		GameServer s = current;
		synchronized (s) {
			return new ArrayList<>(s.players.values());
		}
	}

	public static Player player(String goodwillId) {
		GameServer s = current;
		synchronized (s) {
			return s.players.get(goodwillId);
		}
	}

	/** The rooms created so far, by id. */
	public static List<Room> rooms() {
		GameServer s = current;
		synchronized (s) {
			return new ArrayList<>(s.rooms.values());
		}
	}

	/** Binds to the URL's address; while another session on this machine holds it, waits up to 3 minutes. */
	private GameServer(URI url) {
		HttpServer bound = null;
		for (long end = System.currentTimeMillis() + 180000; bound == null; ) {
			try {
				InetAddress address = InetAddress.getByName(url.getHost());
				if (!address.isLoopbackAddress()) throw new IllegalArgumentException("not a loopback address: " + url);
				bound = HttpServer.create(new InetSocketAddress(address, url.getPort()), 0);
			} catch (BindException e) {
				if (System.currentTimeMillis() > end) throw new IllegalStateException("the game server's address is taken: " + url, e);
				sleep(500);
			} catch (IOException e) {
				throw new IllegalStateException("the game server can't start at " + url, e);
			}
		}
		http = bound;
		http.createContext("/", this::handle);
		http.start();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String request;
		try (InputStream in = exchange.getRequestBody()) {
			request = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Object reply;
		int status = 200;
		try {
			Map<String, String> query = new HashMap<>();
			String rawQuery = exchange.getRequestURI().getRawQuery();
			if (rawQuery != null) {
				for (String pair : rawQuery.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			synchronized (this) {
				startAndCredit();
				reply = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath().replaceFirst("^/", "").split("/"), query, request);
			}
			if (reply == null) status = 404;
		} catch (IllegalArgumentException | JsonParseException e) {
			// a number, an escape or a body that does not parse
			reply = null;
			status = 400;
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = null;
			status = 500;
		}
		byte[] body = reply == null ? new byte[0] : gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The reply to a request, or null when nothing answers to it (404). */
	private Object answer(String method, String[] p, Map<String, String> q, String body) {
		Room r = p.length > 1 && p[0].equals("room") ? rooms.get(Integer.parseInt(p[1])) : null;
		RoomGame game = r == null ? null : r.game;
		int seat = r == null ? -1 : r.seatId(q.get("accessId"));
		switch (method + " " + p[0] + " " + p.length) {
		case "GET rooms 1": return rooms(caller(q.get("g"), q.get("k")));
		case "POST room 1": return createRoom(q);
		case "GET room 2":
			if (game == null) return room(r, q.get("accessId"));
			return game.roomDto(r.quit.contains(q.get("accessId")) ? -1 : seat, q.get("from") == null ? 0 : Integer.parseInt(q.get("from")),
					r.bet, r.jackpot);
		case "GET room 3": return "replay".equals(p[2]) && game != null ? game.replay() : null;
		case "POST room 4": return "quote".equals(p[2]) && game != null ? game.quote(seat, Integer.parseInt(p[3])) : null;
		case "POST room 6": return "join".equals(p[2]) ? join(r, caller(p[3], p[4]), p[5], q) : null;
		case "POST room 3":
			if ("vote".equals(p[2]) && game != null) {
				List<BossChoose> choices = gson.fromJson(body, new TypeToken<List<BossChoose>>() {}.getType());
				return game.vote(seat, choices);
			}
			if (!"exit".equals(p[2])) return null;
			if (game == null) return exit(r, q.get("accessId"));
			ActionResult quit = game.quit(seat);
			if (quit.isSuccess()) r.quit.add(q.get("accessId"));
			return quit;
		case "POST player 2": return register(p[1].trim());
		case "GET player 2": return players.containsKey(p[1]) ? info(players.get(p[1])) : null;
		case "PUT player 5": return "firebase".equals(p[1]) ? pushToken(caller(p[2], p[3]), p[4]) : null;
		case "GET leaderboard 3": return "v2".equals(p[1]) ? leaderboard(Integer.parseInt(p[2]), q.get("goodwillId")) : null;
		case "POST link 3": return "google".equals(p[1]) ? linkGoogle(p[2], q) : null;
		case "POST purchase 2": return purchase(p[1], caller(q.get("goodwillId"), q.get("serverKey")), q.get("pTok"));
		default: return null;
		}
	}

	/** Starts the rooms whose time has come; credits the players of the games just over. */
	private void startAndCredit() {
		long now = System.currentTimeMillis();
		for (Room room : rooms.values()) {
			int humans = room.seats.size();
			if (!room.started && room.readyToBeJoined() && humans > 0
					&& (humans == room.nbPlayers - room.nbBots || now >= room.autoStartTime())) {
				List<String> names = new ArrayList<>();
				for (Room.Seat seat : room.seats.values()) names.add(seat.name);
				startLogging();
				room.game = new RoomGame(room.roomId, room.startingYear, room.useMercato, names, room.nbPlayers - humans);
				room.game.start();
				room.started = true;
				room.startTime = room.game.startTime();
			}
			if (room.started && !room.credited && room.game.finished()) {
				room.credited = true;
				room.endTime = room.game.endTime();
				room.winners = room.game.winners();
				credit(room);
			}
		}
	}

	/**
	 * The Engine logs through logback, which reads src/main/resources/logback.xml with the default SAX parser: under
	 * Robolectric that is Android's Expat (native, absent here), so logback starts once with the JDK's parser.
	 */
	private static void startLogging() {
		String key = "javax.xml.parsers.SAXParserFactory", before = System.getProperty(key);
		System.setProperty(key, "com.sun.org.apache.xerces.internal.jaxp.SAXParserFactoryImpl");
		try {
			LoggerFactory.getILoggerFactory();
		} finally {
			if (before == null) System.clearProperty(key);
			else System.setProperty(key, before);
		}
	}

	/** Scores, games and the jackpot from the GAMEOVER record (none when the engine stopped without it). */
	private void credit(Room room) {
		List<AuditTrailRecord> records = room.game.replay().getAllRecords();
		AuditTrailRecord last = records.get(records.size() - 1);
		if (!(last instanceof ATRGameOver)) return;
		List<PlayerFinalScore> scores = ((ATRGameOver) last).getPlayerFinalScores();
		List<Room.Seat> seats = new ArrayList<>(room.seats.values());
		List<String> accessIds = new ArrayList<>(room.seats.keySet());
		List<Room.Seat> firsts = new ArrayList<>();
		for (PlayerFinalScore score : scores) {
			if (score.getPlayerId() > seats.size()) continue;
			Room.Seat seat = seats.get(score.getPlayerId() - 1);
			seat.player.totalGames++;
			for (PlayerFinalScore other : scores) if (other.getRank() > score.getRank()) seat.player.score += 10;
			if (score.getRank() == 1 && !room.quit.contains(accessIds.get(score.getPlayerId() - 1))) firsts.add(seat);
		}
		for (Room.Seat seat : firsts) {
			seat.player.winGames++;
			seat.player.goodwillDollars += room.jackpot / firsts.size();
		}
	}

	/** The player with this id and key, or null. */
	private Player caller(String goodwillId, String serverKey) {
		Player player = goodwillId == null ? null : players.get(goodwillId);
		return player != null && String.valueOf(player.serverKey).equals(serverKey) ? player : null;
	}

	private PlayerRegisteredDto register(String pseudo) {
		PlayerRegisteredDto dto = new PlayerRegisteredDto();
		if (pseudo.length() < 3 || pseudo.length() > 12) {
			dto.setMessage("A pseudo has 3 to 12 letters");
			return dto;
		}
		String goodwillId;
		do {
			goodwillId = String.format("%08X", random.nextInt());
		} while (players.containsKey(goodwillId));
		Player player = new Player(goodwillId, 1 + random.nextInt(999999), pseudo, STARTING_GW);
		players.put(goodwillId, player);
		dto.setRegistrationSuccess(true);
		dto.setGoodwillId(player.goodwillId);
		dto.setServerKey(player.serverKey);
		dto.setMessage(String.valueOf(player.goodwillDollars));
		return dto;
	}

	private List<Player> ranking() {
		List<Player> ranked = new ArrayList<>(players.values());
		ranked.sort(Comparator.comparingInt(player -> -player.score));
		return ranked;
	}

	private PlayerInfoDto info(Player player) {
		int rank = 1;
		for (Player other : players.values()) {
			if (other.score > player.score) rank++;
		}
		return player.toDto(rank, players.size());
	}

	private ActionResult pushToken(Player player, String token) {
		if (player == null) return null;
		player.firebaseToken = token;
		return result(true, "");
	}

	private LeaderboardResults leaderboard(int page, String goodwillId) {
		List<Player> ranked = ranking();
		int pages = Math.max(1, (ranked.size() + PAGE - 1) / PAGE);
		if (page < 0) page = Math.max(0, ranked.indexOf(players.get(goodwillId))) / PAGE;
		page = Math.min(page, pages - 1);
		List<PlayerInfoDto> infos = new ArrayList<>();
		for (Player player : ranked.subList(page * PAGE, Math.min(ranked.size(), page * PAGE + PAGE))) {
			infos.add(info(player));
		}
		LeaderboardResults results = new LeaderboardResults();
		results.setCurrentPage(page);
		results.setTotalPages(pages);
		results.setPlayerInfos(infos);
		return results;
	}

	private RoomDto room(Room room, String accessId) {
		return room == null ? null : room.toDto(null, accessId);
	}

	private List<RoomDto> rooms(Player caller) {
		List<RoomDto> list = new ArrayList<>();
		for (Room room : rooms.values()) list.add(room.toDto(caller, null));
		return list;
	}

	private RoomCreationDto createRoom(Map<String, String> q) {
		RoomCreationDto dto = new RoomCreationDto();
		Player owner = caller(q.get("g"), q.get("k"));
		int players = Integer.parseInt(q.get("p")), bots = Integer.parseInt(q.get("b")), year = Integer.parseInt(q.get("y"));
		int bet = Integer.parseInt(q.get("z")), gap = Integer.parseInt(q.get("s"));
		String strategy = q.get("acs");
		if (Integer.parseInt(q.get("appVersion")) < APP_VERSION) {
			dto.setErrorCode(7);
		} else if (owner == null || players < 2 || players > 6 || bots < 0 || bots >= players || year > StaticContext.endingYear || bet < 0 || gap < 0
				|| strategy == null || !strategy.matches("[A-Z]{2}\\d+")) {
			dto.setErrorCode(1);
		} else if (owner.goodwillDollars < bet) {
			dto.setErrorCode(6);
		} else {
			owner.goodwillDollars -= bet;
			Room room = new Room(nextRoomId++, owner, players, bots, "1".equals(q.get("m")), year, strategy, bet,
					Integer.parseInt(q.get("x")), gap);
			rooms.put(room.roomId, room);
			dto.setSuccess(true);
			dto.setRoom(room.toDto(owner, null));
		}
		return dto;
	}

	private PlayerJoinedDto join(Room room, Player player, String pseudo, Map<String, String> q) {
		PlayerJoinedDto dto = new PlayerJoinedDto();
		dto.accessId = "";
		String accessId = room == null || player == null ? null : room.accessIdOf(player);
		if (q.get("appVersion") == null || Integer.parseInt(q.get("appVersion")) < APP_VERSION) {
			dto.message = "ERR4";
		} else if (room != null && room.started && accessId != null && (room.game.finished() || room.quit.contains(accessId))) {
			dto.message = room.game.finished() ? "ERR9" : "ER10";
		} else if (room == null || room.started && accessId == null || !room.readyToBeJoined()) {
			dto.message = "ERR1";
		} else if (player == null) {
			dto.message = "ERR5";
		} else if (accessId == null && room.seats.size() >= room.nbPlayers - room.nbBots) {
			dto.message = "ERR3";
		} else if (accessId == null && player != room.owner && player.goodwillDollars < room.bet) {
			dto.message = "ERR8";
		} else {
			if (accessId == null) {
				if (player != room.owner) player.goodwillDollars -= room.bet;
				accessId = UUID.randomUUID().toString();
				room.seats.put(accessId, new Room.Seat(player, pseudo));
			}
			dto.success = true;
			dto.accessId = accessId;
			dto.message = "";
		}
		return dto;
	}

	private ActionResult exit(Room room, String accessId) {
		Room.Seat seat = room == null || room.started ? null : room.seats.remove(accessId);
		if (seat == null) return result(false, "ERR1");
		if (seat.player != room.owner) seat.player.goodwillDollars += room.bet;
		return result(true, "");
	}

	private PlayerGoogleLinkDto linkGoogle(String idToken, Map<String, String> q) {
		PlayerGoogleLinkDto dto = new PlayerGoogleLinkDto();
		dto.setIdToken(idToken);
		String goodwillId = q.get("goodwillId");
		boolean registered = goodwillId != null && !goodwillId.isEmpty();
		Player caller = caller(goodwillId, q.get("serverKey"));
		int choice = q.get("choice") == null ? 0 : Integer.parseInt(q.get("choice"));
		Player linked = null;
		for (Player player : players.values()) {
			if (idToken.equals(player.googleIdToken)) linked = player;
		}
		int code;
		if (!idToken.startsWith("gsi-")) {
			code = PlayerGoogleLinkDto.RETURN_CODE_INVALID_ID_TOKEN;
		} else if (registered && caller == null || choice == 2 && caller == null) {
			code = PlayerGoogleLinkDto.RETURN_CODE_INVALID_REQUEST;
		} else if (linked != null && linked == caller) {
			code = PlayerGoogleLinkDto.RETURN_CODE_SUCCESS_ALREADY_MAPPED;
		} else if (linked == null && caller == null) {
			code = PlayerGoogleLinkDto.RETURN_CODE_USER_NOT_FOUND;
		} else if (linked == null || choice == 2) {
			if (linked != null) linked.googleIdToken = null;
			caller.googleIdToken = idToken;
			code = PlayerGoogleLinkDto.RETURN_CODE_SUCCESS_MAPPED;
		} else if (caller == null || choice == 1) {
			code = PlayerGoogleLinkDto.RETURN_CODE_SUCCESS_RETRIEVED;
			dto.setExistingServerKey(linked.serverKey);
		} else {
			code = PlayerGoogleLinkDto.RETURN_CODE_PENDING_CHOICE;
			dto.setPendingStateScore(linked.score);
		}
		if (code == PlayerGoogleLinkDto.RETURN_CODE_SUCCESS_RETRIEVED || code == PlayerGoogleLinkDto.RETURN_CODE_PENDING_CHOICE) {
			dto.setExistingGoodwillId(linked.goodwillId);
			dto.setExistingPseudo(linked.pseudo);
		}
		dto.setGoogleLinkSuccessCode(code);
		return dto;
	}

	private PurchaseResultDto purchase(String sku, Player player, String token) {
		PurchaseResultDto dto = new PurchaseResultDto();
		if (player == null || token == null || token.isEmpty() || !PRODUCTS.contains(sku)) {
			dto.setResult(2);
		} else if (!purchaseTokens.add(token)) {
			dto.setResult(-1);
		} else {
			player.goodwillDollars += Integer.parseInt(sku.substring(2));
			dto.setResult(0);
		}
		return dto;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	static ActionResult result(boolean success, String message) {
		ActionResult result = new ActionResult();
		result.setSuccess(success);
		result.setMessage(message);
		return result;
	}
}
