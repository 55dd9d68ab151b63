package com.misatra.goodwill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.misatra.goodwill.phone.Phone;
import com.misatra.goodwill.phone.Screen;

import java.io.DataInputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The tutorial (string-arrays tuto1step1..38, images/tuto1s1..38.png) through AndroidLauncher, each step answered as
 * its text asks. The deck cards and the event area carry no text: they are tapped where the texts place them on the
 * 1920x1080 screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
	/** The callout of every step that waits only for a click on the screen. */
	private static final String NEXT = "Cliquez sur l'écran pour";
	private Phone phone;

	@After
	public void switchOff() {
		if (phone != null) phone.off();
	}

	@Test
	public void tutorialRunsFromTheMenuToItsEndAndBack() {
		phone = Phone.start();
		tapUntil("Tutoriel", "Cher investisseur");
		shown("Le bouton [Quitter], en haut à\ndroite, vous ramène au menu");
		toStep9();
		quote(14, "Quand tous les joueurs ont coté");
		next("Passons à la 2e cotation. Mettons $12");
		quote(12, "Un seul échange après la 2e cotation");
		next("La carte de Mitsy est la 1re de la pioche");
		phone.tap(96, 800); // Mitsy, 1st card of the deck
		tapButton("VOTER");
		shown("Le bouton [BIS] est en bas à gauche");
		tapButton("BIS");
		shown("Mitsy obtient la majorité");
		next("Au tour de Black maintenant");
		next("cotons Black à $14");
		quote(14, "Baissons un peu notre estimation");
		quote(12, "vos 3 voix\nvont à Abel");
		vote("BLACK");
		shown("Sebastien obtient 6 voix sur 10");
		next("Au tour de Crimson");
		quote(14, "restons à $14");
		quote(14, "2 voix à Renzo");
		vote("CRIMSON");
		shown("partagez vos 2 voix");
		phone.tap("CRIMSON");
		phone.tap(441, 800); // Hermann, 3rd card of the deck
		tapButton("VOTER");
		shown("Renzo reste patron de Crimson");
		for (String text : new String[] { "les 4 événements sont révélés", "fait baisser le travail de $5",
				"monter le charbon de $5", "Scandale chez Black", "chuter le travail de $10", "Publicité niveau 3",
				"coup de pouce du pétrole,", "c'est celui de Mitsy.\nAmber se passe", "Place au bilan",
				"vos 4 actions vous rapportent $4", "perd $5 de\ncapital", "vos 2 actions vous rapportent $4",
				"L'année 1953 est terminée" })
			next(text);
		phone.tap("pour revenir au menu");
		shown("Nouvelle partie");
		phone.run(300);
		assertNull(exactly("Quitter", 0));
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(0, app.getResources().getIdentifier("tuto1step39", "array", app.getPackageName()));
	}

	@Test
	public void ouiOpensItBeforeAFirstGameAndQuitterLeavesAtAMiddleStep() {
		phone = Phone.start();
		tapUntil("Nouvelle partie", "voulez-vous suivre le tutoriel ?");
		phone.tap("Oui");
		shown("Cher investisseur");
		toStep9();
		tapButton("COTER"); // the price picker open, the step waiting for $14
		tapButton("Quitter");
		shown("Nouvelle partie");
		phone.run(300);
		assertNull(Screen.find("Quand $14 s'affiche"));
		tapUntil("Tutoriel", "Cher investisseur"); // opens again at step 1
	}

	/** Each step's placeholder is packaged; the steps that draw theirs have the height/width the code gives them. */
	@Test
	public void stepImagesArePackagedAtTheirRatios() throws Exception {
		double[] ratios = { .439, .379, .441, .443, .523, 0, .348, .289, .586, .458, 0, .501, .558, .281, .172, .348, 0,
				.213, .549 };
		for (int step = 1; step <= 38; step++) {
			try (DataInputStream png = new DataInputStream(
					RuntimeEnvironment.getApplication().getAssets().open("images/tuto1s" + step + ".png"))) {
				png.skipBytes(16); // signature, IHDR length and type
				int width = png.readInt(), height = png.readInt();
				if (step <= ratios.length && ratios[step - 1] > 0)
					assertEquals("step " + step, ratios[step - 1], (double) height / width, 0.01);
			}
		}
	}

	/** Steps 1 to 8, clicking where asked, up to the first price. */
	private void toStep9() {
		for (String text : new String[] { "Capital", "Les ressources sont", "Il y a 4 événements",
				"La zone d'événements\nest en bas" })
			next(text);
		phone.tap(890, 860); // the event area, bottom centre
		shown("Le cadre rouge entoure");
		next("Coup de pouce du [Pétrole]");
		next("Vous êtes Moi");
		next("Quand $14 s'affiche");
	}

	/** The menu takes no touch while it loads the rooms: tap again, as a user would. */
	private void tapUntil(String button, String shows) {
		shown(button);
		for (int taps = 0; taps < 5 && Screen.find(shows) == null; taps++) {
			phone.tap(button);
			phone.waitFor(shows, 2000);
		}
		shown(shows);
	}

	private void shown(String text) {
		assertNotNull(text, phone.waitFor(text, 5000));
	}

	/** Taps the callout that asks for a click, then waits for the next step's text. */
	private void next(String text) {
		phone.tap(NEXT);
		shown(text);
	}

	/** A button, by its text shown exactly (the callouts name the buttons too). */
	private void tapButton(String name) {
		Screen.Item button = exactly(name, 5000);
		assertNotNull(name, button);
		phone.tap(button.x, button.y);
	}

	private Screen.Item exactly(String text, long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			for (Screen.Item item : Screen.items()) {
				if (text.equals(item.text)) return item;
			}
			phone.run(50);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	/** COTER opens the price picker, [-] and [+] move the price by $2 to the one asked, COTER again validates. */
	private void quote(int price, String nextText) {
		tapButton("COTER");
		Screen.Item minus = exactly("-", 5000), plus = exactly("+", 5000);
		assertNotNull(minus);
		assertNotNull(plus);
		for (int taps = 0; taps < 30; taps++) {
			int value = -1;
			for (Screen.Item item : Screen.items()) {
				if (item.text != null && item.text.matches("\\d\\d") && Math.abs(item.y - minus.y) < 20 && item.x > minus.x
						&& item.x < plus.x) value = Integer.parseInt(item.text);
			}
			assertTrue("the price shows", value >= 0);
			if (value == price) break;
			phone.tap(value > price ? minus.x : plus.x, minus.y);
		}
		tapButton("COTER");
		shown(nextText);
	}

	/** All my voices on the boss of the company panel with this title, then VOTER. */
	private void vote(String panel) {
		phone.tap(panel);
		tapButton("VOTER");
	}
}
