package com.misatra.goodwill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.misatra.goodwill.phone.Phone;
import com.misatra.goodwill.phone.Screen;
import com.misatra.goodwill.server.GameServer;
import com.misatra.goodwill.server.Player;
import com.misatra.goodwill.server.Room;
import com.misatra.gwlib.audittrail.ATRGameOver;
import com.misatra.gwlib.audittrail.ATRRevealBossChoices;
import com.misatra.gwlib.audittrail.ATRRevealBossChoicesAndChange;
import com.misatra.gwlib.audittrail.AuditTrailRecord;
import com.misatra.goodwill.models.EPlayerState;
import com.misatra.gwlib.domain.dto.RoomDto;
import com.misatra.gwlib.domain.dto.PlayerJoinedDto;
import com.misatra.gwlib.domain.dto.PlayerRegisteredDto;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Joining, playing and replaying rooms played by the project's Engine in the server stand-in, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class LiveGameTest {
	private Phone phone;
	private int quotes, votes, seconds;
	private Player bob;
	private String bobSeat;

	@After
	public void switchOff() {
		phone.off();
	}

	@Test
	public void playToGameOverThenReplay() throws Exception {
		Player alice = start("Alice");
		Room room = create(alice, 2, 1, 1956);
		join();
		assertNotNull(phone.waitFor("COTER", 20000));
		// a pause without stop, then resume: the board polls again (onResume once scheduled its task twice)
		phone.pause();
		phone.resume();
		play(room, 400000);
		assertNotNull(Screen.find("Partie #1 terminée"));
		assertTrue(quotes >= 6);
		assertTrue(votes >= 1);
		List<AuditTrailRecord> records = room.game.replay().getAllRecords();
		assertTrue(records.get(records.size() - 1) instanceof ATRGameOver);
		for (int i = 0; i < records.size(); i++) assertEquals(i, records.get(i).getId());
		assertEquals(room.endTime, room.game.endTime());
		assertEquals(1, alice.totalGames);
		// a winner first closes the win message, which keeps the board's buttons until then
		if (phone.waitFor("Vous gagnez la partie !", 1000) != null) phone.tap("Cool");
		// back to the list: the finished room shows Replay
		phone.tap("Menu principal");
		assertNotNull(phone.waitFor("Nouvelle partie", 5000));
		refresh();
		assertNotNull(phone.waitFor("Replay", 10000));
		phone.tap("Replay");
		assertNotNull(phone.waitFor("Mise: -1 GW$", 10000));
		// each tap steps to the next record; the overlays carry the replay's Stop button
		boolean stop = false;
		for (int i = 0; i < records.size() * 2 && Screen.find("terminée") == null; i++) {
			phone.tap(960, 540);
			phone.run(100);
			stop |= Screen.find("Stop") != null;
		}
		assertTrue(stop);
		assertNotNull(phone.waitFor("Partie terminée", 5000));
		phone.tap("Menu principal");
		// again, stopped at its first overlay
		refresh();
		phone.tap(phone.waitFor("Replay", 10000).x, Screen.find("Replay").y);
		assertNotNull(phone.waitFor("Mise: -1 GW$", 10000));
		for (int i = 0; i < 20 && Screen.find("Stop") == null; i++) {
			phone.tap(960, 540);
			phone.run(100);
		}
		phone.tap("Stop");
		assertNotNull(phone.waitFor("Nouvelle partie", 5000));
	}

	@Test
	public void waitCancelThenLeaveByTheMenu() throws Exception {
		Player alice = start("Alice");
		Room room = create(alice, 3, 1, 1953);
		join();
		assertNotNull(phone.waitFor("Partie 1 - Attente des autres joueurs... \n1 joueur sur 2 a rejoint la partie", 10000));
		phone.tap("Annuler");
		assertNotNull(phone.waitFor("Go", 10000));
		assertTrue(room.seats.isEmpty());
		join();
		assertNotNull(phone.waitFor("Attente des autres joueurs", 10000));
		// Bob joins from another phone: the room starts, Bob then leaves it
		Player bob = GameServer.player(OtherPhone.http("POST", "player/Bob", null, PlayerRegisteredDto.class).getGoodwillId());
		String bobSeat = OtherPhone.http("POST", "room/1/join/" + bob.goodwillId + "/" + bob.serverKey + "/Bob?appVersion=108", null,
				PlayerJoinedDto.class).accessId;
		assertNotNull(phone.waitFor("COTER", 20000));
		assertTrue(room.started);
		OtherPhone.http("POST", "room/1/exit?accessId=" + bobSeat + "&forceExit=1", null, Object.class);
		phone.tap("MENU");
		phone.run(1000); // the menu slides in
		phone.tap("Abandonner la partie");
		phone.waitFor("Je m'en vais", 5000);
		phone.tap("Je m'en vais");
		assertNotNull(phone.waitFor("Nouvelle partie", 10000));
		assertEquals(2, room.quit.size());
		// both seats play by default now: the game goes on to its end
		for (long end = System.currentTimeMillis() + 120000; !room.game.finished() && System.currentTimeMillis() < end; ) phone.run(500);
		assertTrue(room.game.finished());
		assertEquals(0, alice.winGames);
	}

	@Test
	public void secondVotingRound() throws Exception {
		Player alice = start("Alice");
		Room room = create(alice, 2, 0, 1957);
		join();
		bob = GameServer.player(OtherPhone.http("POST", "player/Bob", null, PlayerRegisteredDto.class).getGoodwillId());
		bobSeat = OtherPhone.http("POST", "room/1/join/" + bob.goodwillId + "/" + bob.serverKey + "/Bob?appVersion=108", null,
				PlayerJoinedDto.class).accessId;
		// Bob votes blank, Alice too (BLANC): no boss has a majority, a second round comes (BIS, then VOTER)
		play(room, 300000);
		assertNotNull(Screen.find("Partie #1 terminée"));
		assertTrue(seconds >= 2);
		int roundTwo = 0, chosen = 0;
		boolean afterRoundOne = false;
		for (AuditTrailRecord record : room.game.replay().getAllRecords()) {
			if (record instanceof ATRRevealBossChoices && ((ATRRevealBossChoices) record).isAnotherRoundRequired()) {
				roundTwo++;
				afterRoundOne = true;
			} else if (record instanceof ATRRevealBossChoicesAndChange) {
				// Alice's VOTER in a second round: her boss, the only voices cast
				if (afterRoundOne && ((ATRRevealBossChoicesAndChange) record).getNewBoss() != null) chosen++;
				afterRoundOne = false;
			}
		}
		assertEquals(seconds, roundTwo);
		assertTrue(chosen >= 1);
	}

	/** Answers COTER (the shown price), votes (BIS in a second round, else BLANC) and overlays until the game is over. */
	private void play(Room room, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (Screen.find("terminée") == null && System.currentTimeMillis() < end) {
			phone.run(300);
			if (bobSeat != null) bob();
			if (Screen.find("COTER") != null) {
				phone.tap("COTER");
				phone.run(200);
				phone.tap("COTER");
				quotes++;
			} else if (Screen.find("BIS") != null) {
				if (seconds++ % 2 == 0) {
					phone.tap("BIS");
				} else {
					phone.tap(360, 794); // the right part of the second boss card
					phone.waitFor("VOTER", 2000);
					phone.tap("VOTER");
				}
				votes++;
			} else if (Screen.find("BLANC") != null) {
				phone.tap("BLANC");
				votes++;
			} else {
				phone.tap(960, 540);
			}
		}
	}

	/** Bob, on another phone: quotes $10, votes blank. */
	private void bob() {
		try {
			RoomDto dto = OtherPhone.http("GET", "room/1?accessId=" + bobSeat + "&from=100000", null, RoomDto.class);
			EPlayerState state = dto.getPlayersState().get(1).getState();
			if (state == EPlayerState.PENDING_FOR_FIRST_PRICING || state == EPlayerState.PENDING_FOR_SECOND_PRICING) {
				OtherPhone.http("POST", "room/1/quote/10?accessId=" + bobSeat, null, Object.class);
			} else if (state == EPlayerState.PENDING_FOR_VOTING || state == EPlayerState.PENDING_FOR_VOTING_ROUND2) {
				OtherPhone.http("POST", "room/1/vote?accessId=" + bobSeat, "[]", Object.class);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private Player start(String pseudo) {
		phone = Phone.start();
		assertNotNull(phone.waitFor("Nouvelle partie", 20000));
		phone.tap("Options");
		Screen.Item label = phone.waitFor("Pseudo :", 5000);
		phone.tap(label.x + 300, label.y);
		phone.type(pseudo);
		phone.tap("Ok");
		assertNotNull(phone.waitFor("Bienvenue sur Goodwill !", 5000));
		phone.tap("Ok");
		phone.run(500);
		phone.tap("<<<");
		assertNotNull(phone.waitFor("Nouvelle partie", 5000));
		return GameServer.players().get(0);
	}

	private Room create(Player owner, int players, int bots, int year) throws Exception {
		OtherPhone.http("POST", "room?p=" + players + "&b=" + bots + "&m=1&y=" + year + "&s=0&acs=HP2&z=1&x=0&g=" + owner.goodwillId
				+ "&k=" + owner.serverKey + "&appVersion=108", null, Object.class);
		return GameServer.rooms().get(GameServer.rooms().size() - 1);
	}

	private void join() {
		refresh();
		assertNotNull(phone.waitFor("Go", 10000));
		phone.tap("Go");
	}

	/** The refresh button (an image) lies between the two buttons of the bottom row. */
	private void refresh() {
		phone.waitFor("Classement", 5000);
		Screen.Item right = phone.waitFor("Nouvelle partie", 5000);
		phone.tap((Screen.last("Classement").x + right.x) / 2, right.y);
	}
}
