/*
 * Drives the app through its screens, tapping texts found by Screen and typing in the pseudo
 * field, and checks the effect on the in-process GameServer: players, rooms, GW$ balances, Google
 * links, purchases and push tokens. Other players and their rooms are created by direct HTTP calls
 * through OtherPhone, and scores are written straight into the server's Player objects. Each test
 * starts the app and waits for the main menu, and the helpers at the end find texts by exact match
 * or by row.
 */
package com.misatra.goodwill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.misatra.goodwill.phone.Phone;
import com.misatra.goodwill.phone.Screen;
import com.misatra.goodwill.server.GameServer;
import com.misatra.goodwill.server.Player;
import com.misatra.goodwill.server.Room;
import com.misatra.gwlib.domain.dto.PlayerRegisteredDto;
import com.misatra.gwlib.domain.dto.PurchaseResultDto;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Collections;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the app does with the game server, done through the app's screens on the phone and its stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class GameServerJobsTest {
	private Phone phone;

	@After
	public void switchOff() {
		phone.off();
	}

	@Test
	public void registerAPseudo() {
		start();
		phone.tap("Options");
		typePseudo("Al");
		// A two-letter pseudo is refused: after a second of running there is no welcome box and no
		// player on the server.
		phone.run(1000);
		assertNull(Screen.find("Bienvenue"));
		assertTrue(GameServer.players().isEmpty());
		typePseudo("Jean Dupont");
		answer("Bienvenue sur Goodwill !", "Ok");
		Player jean = GameServer.players().get(0);
		assertEquals("Jean Dupont", jean.pseudo);
		assertEquals(50, jean.goodwillDollars);
		assertNotNull(phone.waitFor(jean.goodwillId, 1000));
		assertNotNull(item("50 GW$"));
		// The refused attempt left no second player behind.
		assertEquals(1, GameServer.players().size());
	}

	@Test
	public void profileOnTheMainMenu() throws Exception {
		start();
		assertEquals("-", item("Score", 0).text);
		Player alice = register("Alice");
		// scores and games come from finished games: set here on the server
		other("Bob").score = 90;
		alice.score = 40;
		alice.winGames = 3;
		alice.totalGames = 5;
		alice.goodwillDollars = 75;
		// Going back to the main menu reloads the profile, so the values just set on the server
		// show up.
		phone.tap("<<<");
		assertNotNull(phone.waitFor("75 GW$", 5000));
		assertEquals("40", item("Score", 0).text);
		// Rank 2 of 2, since the other player's 90 outranks 40.
		assertEquals("2", item("Classement", 0).text);
		assertEquals(" / 2", item("Classement", 1).text);
		assertEquals("3", item("Parties gagnées", 0).text);
		assertEquals(" / 5", item("Parties gagnées", 1).text);
		assertNotNull(item("Alice"));
	}

	@Test
	public void browseRooms() throws Exception {
		start();
		Player alice = register("Alice");
		phone.tap("<<<");
		assertNotNull(phone.waitFor("Aucune partie disponible", 5000));
		Player bob = other("Bob");
		// Both rooms carry the other player's id and key, so they belong to that player and not to
		// the one on the phone.
		String by = "&acs=HP2&z=5&x=0&g=" + bob.goodwillId + "&k=" + bob.serverKey + "&appVersion=108";
		OtherPhone.http("POST", "room?p=3&b=1&m=1&y=1953&s=0" + by, null, Object.class);
		OtherPhone.http("POST", "room?p=4&b=2&m=0&y=1951&s=90" + by, null, Object.class);
		// the refresh button (an image) lies between the two buttons of the bottom row
		int refreshX = (Screen.last("Classement").x + item("Nouvelle partie").x) / 2, refreshY = item("Nouvelle partie").y;
		// Rooms created after the menu loaded only appear after this refresh.
		phone.tap(refreshX, refreshY);
		assertNotNull(phone.waitFor("#1", 5000));
		assertNotNull(item("5 TOURS"));
		assertNotNull(item("12 GW$"));
		// The list shown by default holds room #1 but not #2.
		assertNull(Screen.find("#2"));
		phone.tap("Parties à venir");
		assertNotNull(phone.waitFor("#2", 5000));
		assertNotNull(item("7 TOURS"));
		assertNotNull(item("Bob"));
		assertNull(Screen.find("#1"));
		phone.tap("Parties récentes");
		// Tapping the entry fee of room #1 takes a seat, and 50 - 5 leaves 45 GW$.
		tap(item("5 GW$"));
		assertNotNull(phone.waitFor("Partie 1 - Attente des autres joueurs... \n1 joueur sur 2 a rejoint la partie\n- Alice", 5000));
		Room room = GameServer.rooms().get(0);
		assertEquals(alice, room.seats.values().iterator().next().player);
		assertEquals(45, alice.goodwillDollars);
		phone.tap("Annuler");
		assertNotNull(phone.waitFor("#1", 5000));
		assertTrue(room.seats.isEmpty());
		// Cancelling the wait frees the seat and refunds the 5 GW$.
		assertEquals(50, alice.goodwillDollars);
		// refreshes go through the app's one request queue: no new dispatcher threads each time
		int threads = Thread.activeCount();
		for (int i = 0; i < 5; i++) {
			phone.tap(refreshX, refreshY);
			phone.run(300);
		}
		// Five refreshes may add at most four threads, so a thread per refresh would fail this.
		assertTrue(Thread.activeCount() < threads + 5);
	}

	@Test
	public void createARoom() {
		start();
		Player alice = register("Alice");
		phone.tap("<<<");
		phone.tap("Nouvelle partie");
		answer("voulez-vous suivre le tutoriel ?", "Non");
		// After the '-' tap the cost reads 100 GW$, above the 50 held, so the server refuses and
		// stores no room.
		tap(item("-", "Participation"));
		assertNotNull(phone.waitFor("Coût: 100 GW$", 2000));
		phone.tap("Créer");
		answer("Créer cette partie pour 100 GW$ ?", "Oui");
		answer("Oups, il vous manque quelques dollars...", "Ok");
		assertTrue(GameServer.rooms().isEmpty());
		tap(item("+", "Participation"));
		tap(item("+", "Joueurs"));
		tap(item("Non", "Mercato"));
		tap(item("Non", "Démarrage programmé"));
		phone.tap("Programmer");
		phone.tap("Créer");
		// With the cost at 1 GW$, the balance below drops from 50 to 49.
		answer("Créer cette partie pour 1 GW$ ?", "Oui");
		answer("La partie a été créée : #1", "Ok");
		Room room = GameServer.rooms().get(0);
		assertEquals(alice, room.owner);
		assertEquals(4, room.nbPlayers);
		assertEquals(3, room.nbBots);
		assertFalse(room.useMercato);
		// The year and the strategy are the values the form was left at.
		assertEquals(1953, room.startingYear);
		assertEquals("HP2", room.autoCompletionStrategy);
		assertEquals(1, room.bet);
		assertTrue(room.scheduleTime > System.currentTimeMillis());
		assertEquals(49, alice.goodwillDollars);
		assertNotNull(phone.waitFor("49 GW$", 5000));
		phone.tap("Parties à venir");
		assertNotNull(phone.waitFor("#1", 5000));
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(room.scheduleTime);
		// The upcoming list shows the start as hours and minutes in the default time zone, for
		// example 09h05.
		assertNotNull(item(String.format("%02dh%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE))));
		assertNotNull(item("3 GW$"));
	}

	@Test
	public void leaderboard() throws Exception {
		start();
		Player alice = register("Alice");
		alice.score = 10; // as finished games will set it
		// Scores run from 240 for Rival24 down to 10, so with 25 players Rival k ranks 25 - k:
		// Rival04 is #21 and Rival24 is #1.
		for (int i = 1; i <= 24; i++) other(String.format("Rival%02d", i)).score = 10 * i;
		phone.tap("<<<");
		tap(Screen.last("Classement"));
		assertNotNull(phone.waitFor("Rival04", 5000));
		for (String shown : new String[] { "#21", "#23", "#24", "Rival01", "Alice" }) assertNotNull(shown, item(shown));
		// The first view is the neighbourhood of the player, from #21 down, without #25 or
		// Rival05.
		assertNull(item("#25"));
		assertNull(item("Rival05"));
		phone.tap("Top 20");
		assertNotNull(phone.waitFor("Rival24", 5000));
		assertNotNull(item("#1"));
		assertNotNull(item("240"));
		assertNull(item("Alice"));
		phone.tap(1824, 558); // the next page arrow (an image), at Wi(0.92..0.98), He(0.43) + Wi(0.03)
		// The next page of the top list brings back the lower ranks and the player.
		assertNotNull(phone.waitFor("Rival04", 5000));
		assertNotNull(item("Alice"));
		// The 24 rivals plus the player: browsing the leaderboard created no player.
		assertEquals(25, GameServer.players().size());
	}

	@Test
	public void linkAndUnlinkGoogle() {
		start();
		Player alice = register("Alice");
		// The server's id for the Google account is a name-based UUID of the email, so the test
		// can compute it.
		String google = "gsi-" + UUID.nameUUIDFromBytes("alice@example.com".getBytes(StandardCharsets.UTF_8));
		phone.tap("Se connecter");
		phone.signIn("alice@example.com");
		answer("Vos comptes Goodwill et Google sont associés", "Ok");
		assertEquals(google, alice.googleIdToken);
		assertNotNull(item("Connecté"));
		unlink();
		phone.tap("Se connecter");
		phone.signIn("alice@example.com");
		// Signing in again on the disconnected phone brings back the same Goodwill account, as its
		// id and pseudo show.
		assertNotNull(phone.waitFor(alice.goodwillId, 5000));
		assertNotNull(item("Alice"));
		unlink();
		typePseudo("Bob");
		answer("Bienvenue sur Goodwill !", "Ok");
		Player bob = named("Bob");
		// The score appears in the recovery question, so the prompt can be matched exactly.
		alice.score = 120;
		phone.tap("Se connecter");
		phone.signIn("alice@example.com");
		answer("Récupérer le compte " + alice.goodwillId + " (score: 120) ?", "Non");
		// Refusing recovery offers to link the new account instead, which needs one more
		// confirmation.
		answer("Lier le compte Goodwill " + bob.goodwillId + " à votre compte Google ?", "Oui");
		answer("Vous allez perdre le compte précédemment synchronisé", "Je confirme");
		answer("Vos comptes Goodwill et Google sont associés", "Ok");
		assertEquals(google, bob.googleIdToken);
		// The Google id has moved from the first player to the second.
		assertNull(alice.googleIdToken);
		assertNotNull(item(bob.goodwillId));
	}

	@Test
	public void buyGoodwillDollars() throws Exception {
		start();
		Player alice = register("Alice");
		phone.tap("Plus de GW$");
		for (String product : new String[] { "100 GW$ - 0,99 €", "300 GW$ - 2,49 €", "800 GW$ - 5,99 €", "1800 GW$ - 11,99 €" }) {
			assertNotNull(product, phone.waitFor(product, 5000));
		}
		phone.tap("Acheter");
		// Buying through the store screen ends in an error box, and the balance stays at 50.
		answer("Oups, impossible de procéder à l'achat", "Ok");
		assertEquals(50, alice.goodwillDollars);
		// the store's answer when paid, handed to the app's own listener
		Object billingClient = field(field(phone.activity, "steamer"), "billingClient");
		// The billing client and its listener are private fields, read by reflection.
		PurchasesUpdatedListener store = (PurchasesUpdatedListener) field(billingClient, "listener");
		store.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK),
				Collections.singletonList(new Purchase("gw300", "token-300", Purchase.PurchaseState.PURCHASED)));
		answer("Achat effectué. Merci pour votre soutien !", "Ok");
		// 300 bought on top of 50 gives 350.
		assertEquals(350, alice.goodwillDollars);
		String again = "purchase/gw300?goodwillId=" + alice.goodwillId + "&serverKey=" + alice.serverKey + "&pTok=token-300";
		// The same purchase token posted again gets result -1 and credits nothing.
		assertEquals(-1, OtherPhone.http("POST", again, null, PurchaseResultDto.class).getResult());
		assertEquals(350, alice.goodwillDollars);
	}

	@Test
	public void pushTokenReachesTheServer() {
		start();
		Player alice = register("Alice");
		phone.back();
		// After back closed the app, a fresh launch must send the push token, which is polled for
		// up to 5 s below.
		phone = Phone.launch();
		assertNotNull(phone.waitFor("Nouvelle partie", 20000));
		// The token is read the same way the app reads it, so the two can be compared.
		String token = FirebaseInstanceId.getInstance().getInstanceId().getResult(RuntimeException.class).getToken();
		assertTrue(until(() -> token.equals(alice.firebaseToken), 5000));
		phone.tap("Options");
		// Typing this text in the pseudo field makes the app show the first ten characters of the
		// token.
		enter("*4949*");
		assertNotNull(phone.waitFor("FT : " + token.substring(0, 10), 5000));
	}

	private void start() {
		// Every test begins here: the app is started and the main menu must show within 20 s.
		phone = Phone.start();
		assertNotNull(phone.waitFor("Nouvelle partie", 20000));
	}

	/** Registers through Options, which stays open. */
	private Player register(String pseudo) {
		phone.tap("Options");
		typePseudo(pseudo);
		answer("Bienvenue sur Goodwill !", "Ok");
		// Players are found by pseudo, so the pseudos within a test must be distinct.
		return named(pseudo);
	}

	private static Player named(String pseudo) {
		// The first server player with the pseudo wins, and null means none.
		for (Player player : GameServer.players()) {
			if (player.pseudo.equals(pseudo)) return player;
		}
		return null;
	}

	/** Another player registered from another phone. */
	private Player other(String pseudo) throws Exception {
		// Registers over HTTP with the pseudo in the path and returns the server's own Player,
		// whose fields the tests then change directly.
		return GameServer.player(OtherPhone.http("POST", "player/" + pseudo, null, PlayerRegisteredDto.class).getGoodwillId());
	}

	private void unlink() {
		phone.tap("Déconnecter");
		answer("Se déconnecter ?", "Oui");
		// After confirming, the status reads 'Non connecté' and the pseudo field shows 'Joueur'.
		assertNotNull(phone.waitFor("Non connecté", 5000));
		assertNotNull(item("Joueur"));
	}

	private void typePseudo(String pseudo) {
		enter(pseudo);
		phone.tap("Ok");
	}

	/** Types in the pseudo field, in place of what it shows. */
	private void enter(String text) {
		Screen.Item label = phone.waitFor("Pseudo :", 5000);
		// The field lies 300 pixels right of its label, on the same row.
		phone.tap(label.x + 300, label.y);
		// Twelve deletes clear any text of up to 12 characters before typing.
		for (int i = 0; i < 12; i++) phone.key("DEL");
		phone.type(text);
	}

	/** Waits for a message, then taps the option of its box (drawn last). */
	private void answer(String message, String option) {
		assertNotNull(message, phone.waitFor(message, 5000));
		tap(Screen.last(option));
	}

	/** The text shown exactly so, or null. */
	private static Screen.Item item(String text) {
		for (Screen.Item i : Screen.items()) {
			// Exact match on the whole text, and the first one in Screen.items wins.
			if (text.equals(i.text)) return i;
		}
		return null;
	}

	/** The text on the row of a label. */
	private Screen.Item item(String text, String label) {
		phone.waitFor(label, 5000);
		Screen.Item row = item(label);
		for (Screen.Item i : Screen.items()) {
			// Only texts within 10 pixels of the label's y count, so a '-' at y 412 matches a
			// label at y 405.
			if (text.equals(i.text) && Math.abs(i.y - row.y) < 10) return i;
		}
		// A missing item fails the test at once instead of returning null.
		fail(text + " on the row of " + label);
		return null;
	}

	/** The n-th text after a label, on its row. */
	private static Screen.Item item(String label, int n) {
		Screen.Item row = item(label);
		for (Screen.Item i : Screen.items()) {
			// n counts down over non-empty texts right of the label, in Screen.items order: n 1
			// skips one and returns the next. If none matches, the label itself is returned.
			if (i != row && i.text != null && !i.text.isEmpty() && i.x > row.x && Math.abs(i.y - row.y) < 10 && n-- == 0) return i;
		}
		return row;
	}

	private void tap(Screen.Item item) {
		phone.tap(item.x, item.y);
	}

	private boolean until(BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) phone.run(50);
		// Checked once more, so a success in the last step still counts.
		return done.getAsBoolean();
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField sees private fields of the object's own class only, not inherited ones.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
