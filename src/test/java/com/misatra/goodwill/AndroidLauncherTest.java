/*
 * Starts the app under Robolectric through Phone and checks the screen: the main menu at 1920
 * pixels wide and a resolution message at 1440. It also checks the order in which life-cycle and
 * back calls reach the launcher and the current screen.
 */
package com.misatra.goodwill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.misatra.goodwill.phone.Phone;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app started on the phone stand-in as its launcher starts it, with an empty game server. */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
	private Phone phone;

	@After
	public void switchOff() {
		// Phone.width is static, so a test that narrows it would leak into the next one unless it
		// is reset here.
		phone.off();
		Phone.width = 1920;
	}

	@Test
	public void launchReachesTheMainMenu() {
		phone = Phone.start();
		assertNotNull(phone.waitFor("Nouvelle partie", 20000));
		for (String shown : new String[] { "Tutoriel", "Classement", "Options", "Parties récentes", "Parties à venir",
				"Aucune partie disponible" }) {
			assertNotNull(shown, phone.waitFor(shown, 5000));
		}
		phone.tap("Options");
		assertNotNull(phone.waitFor("Pseudo :", 5000));
	}

	@Test
	public void narrowScreenShowsTheResolutionMessage() {
		Phone.width = 1440;
		phone = Phone.start();
		assertNotNull(phone.waitFor("votre\nrésolution d'écran", 20000));
		phone.run(500);
		// After 500 ms more of running, the main menu must still be absent behind the message.
		assertNull(phone.waitFor("Nouvelle partie", 0));
	}

	@Test
	public void lifeCycleAndBackReachTheCurrentScreen() throws Exception {
		phone = Phone.start();
		assertNotNull(phone.waitFor("Nouvelle partie", 20000));
		// System.out is swapped for a buffer so the printed calls can be compared, and the finally
		// block restores it even if a step throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			phone.pause();
			phone.resume();
			phone.stop();
			phone.restart();
			phone.resume();
			assertNotNull(phone.waitFor("Nouvelle partie", 5000));
			phone.back();
		} finally {
			System.setOut(out);
		}
		// back ends the activity, which is why pause, stop and destroy follow onBackPressed below.
		assertTrue(phone.finished());
		// The regex drops every line not starting with a launcher or screen call, so other output
		// cannot break the match; each launcher call must come just before the same call on the
		// screen.
		assertEquals(String.join("\n", "AndroidLauncher onPause", "Goodwill onPause", "AndroidLauncher onResume", "Goodwill onResume",
				"AndroidLauncher onPause", "Goodwill onPause", "AndroidLauncher onStop", "Goodwill onStop",
				"AndroidLauncher onRestart", "Goodwill onRestart", "AndroidLauncher onStart", "Goodwill onStart",
				"AndroidLauncher onResume", "Goodwill onResume", "AndroidLauncher onBackPressed", "Goodwill onBackPressed",
				"AndroidLauncher onPause", "Goodwill onPause", "AndroidLauncher onStop", "Goodwill onStop",
				"AndroidLauncher onDestroy", "Goodwill onDestroy"),
				printed.toString("UTF-8").replaceAll("(?m)^(?!(AndroidLauncher|Goodwill) on).*\n?", "").trim());
	}
}
