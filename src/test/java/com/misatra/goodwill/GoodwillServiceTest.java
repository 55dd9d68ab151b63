/*
 * Checks how push messages become status-bar notifications on a Robolectric phone. Each test
 * starts the app, waits for the main menu, may stop the app to put it in the background, pushes a
 * key/value map, then reads back the posted notifications. A full message posts one notification
 * carrying its id, texts, timeout and a tap intent to AndroidLauncher. A message sent while the
 * app is in front, or one without a gwnid key, posts none.
 */
package com.misatra.goodwill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.service.notification.StatusBarNotification;

import com.misatra.goodwill.phone.Phone;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Push messages handed to GoodwillService by the system, with the app running on the phone. */
@RunWith(RobolectricTestRunner.class)
public class GoodwillServiceTest {
	private Phone phone;

	@Before
	public void launch() {
		phone = Phone.start();
		// Waits up to 20 s for the menu text, so each test begins with the app running and in
		// front.
		assertNotNull(phone.waitFor("Nouvelle partie", 20000));
	}

	@After
	public void switchOff() {
		phone.off();
	}

	private static Map<String, String> message(String... keysAndValues) {
		Map<String, String> data = new HashMap<>();
		// Reads the arguments as key, value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < keysAndValues.length; i += 2) data.put(keysAndValues[i], keysAndValues[i + 1]);
		return data;
	}

	@Test
	public void fullMessageInTheBackgroundPostsTheNotification() {
		// Stopping the app leaves it in the background, where a pushed message is expected to
		// post.
		phone.stop();
		phone.push(message("gwntitle", "Partie 12", "gwnbody", "Elle commence", "gwnid", "7", "gwnbigbody",
				"Elle commence dans 5 minutes", "gwntimeoutsecs", "60"));
		StatusBarNotification[] posted = phone.notifications();
		assertEquals(1, posted.length);
		assertEquals(7, posted[0].getId());
		Notification n = posted[0].getNotification();
		assertEquals("GWNoCh1", n.getChannelId());
		assertEquals("Partie 12", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Elle commence", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Elle commence dans 5 minutes", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		// gwntimeoutsecs "60" becomes 60 × 1000 = 60000 ms.
		assertEquals(60000, n.getTimeoutAfter());
		assertEquals(AndroidLauncher.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void appInFrontShowsNothing() {
		phone.push(message("gwntitle", "Partie 12", "gwnbody", "Elle commence", "gwnid", "7"));
		assertEquals(0, phone.notifications().length);
	}

	@Test
	public void missingKeyShowsNothing() {
		phone.stop();
		phone.push(message("gwntitle", "Partie 12", "gwnbody", "Elle commence"));
		phone.push(message());
		assertEquals(0, phone.notifications().length);
		// The same fields plus gwnid posts one notification, so pushes still work after the two
		// rejected ones.
		phone.push(message("gwntitle", "Partie 12", "gwnbody", "Elle commence", "gwnid", "8"));
		assertEquals(1, phone.notifications().length);
	}
}
