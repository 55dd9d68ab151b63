// The phone stand-in started from a terminal: the app runs on the phone (Phone) and the user's
// commands are read from standard input, one a line ("help" lists them).
// Screen size: -Dphone.screen=WIDTHxHEIGHT (1920x1080 unless told otherwise).
package com.misatra.goodwill.phone;

import android.content.Intent;
import android.service.notification.StatusBarNotification;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

public class PhoneTerminal {
	static final String HELP = String.join("\n",
			"tap X Y | tap TEXT         touch the screen at a point, or on the topmost text shown that holds TEXT",
			"drag X1 Y1 X2 Y2           slide a finger",
			"type TEXT                  type text on the keyboard",
			"key NAME                   press a key: DEL, ENTER...",
			"back                       the back key",
			"launch                     once the app has finished, start it again from its icon",
			"pause | resume | stop | restart   the activity's life cycle",
			"wait MS                    let time pass",
			"signin EMAIL | signin cancel      answer the Google sign-in screen",
			"push KEY=VALUE|KEY=VALUE...       hand a push message to the app's service",
			"notifications              the notifications posted",
			"screen                     the texts and images of the last frame (centre x,y with y down)",
			"quit");

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Session.class);
		for (Failure f : result.getFailures()) System.out.println(f.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Session {
		@Test
		public void session() throws Exception {
			String size = System.getProperty("phone.screen", "1920x1080");
			Phone.width = Integer.parseInt(size.split("x")[0]);
			Phone.height = Integer.parseInt(size.split("x")[1]);
			final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
			Thread reader = new Thread(() -> {
				try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
					for (String line; (line = in.readLine()) != null; ) lines.add(line);
				} catch (Exception e) {
					// the terminal is gone
				}
				lines.add("quit");
			});
			reader.setDaemon(true);
			reader.start();
			Phone phone = Phone.start();
			System.out.println("Phone on, screen " + Phone.width + "x" + Phone.height + ". Type help for the commands.");
			while (true) {
				String line = lines.poll();
				if (line == null) {
					phone.run(20);
				} else if (!line.trim().isEmpty()) {
					if (line.trim().equals("quit")) break;
					try {
						if (line.trim().equals("launch") != phone.finished())
							throw new IllegalStateException(phone.finished() ? "the app has finished: launch or quit" : "the app is running");
						if (phone.finished()) phone = Phone.launch();
						else command(phone, line.trim());
						if (phone.finished()) System.out.println("The app has finished: launch starts it again, quit ends.");
					} catch (IllegalArgumentException | IllegalStateException e) {
						if (e.getCause() != null) throw e;
						System.out.println("! " + e.getMessage());
					}
				}
				Intent opened = phone.openedScreen();
				if (opened != null && Phone.SIGN_IN.equals(opened.getAction()))
					System.out.println("Google sign-in screen: answer with signin EMAIL or signin cancel");
				else if (opened != null)
					System.out.println("The app opened " + opened);
			}
			System.out.println("Phone off.");
			phone.off();
		}

		private static void command(Phone phone, String line) {
			String[] w = line.split("\\s+");
			String rest = line.substring(w[0].length()).trim();
			switch (w[0]) {
			case "tap":
				if (w.length == 3 && w[1].matches("\\d+") && w[2].matches("\\d+"))
					phone.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
				else {
					Screen.Item item = phone.waitFor(rest, 10000) == null ? null : Screen.top(rest);
					if (item == null) throw new IllegalStateException("no text \"" + rest + "\" on the screen");
					phone.tap(item.x, item.y);
				}
				break;
			case "drag":
				phone.drag(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
				break;
			case "type": phone.type(rest); break;
			case "key": phone.key(rest.toUpperCase()); break;
			case "back": phone.back(); break;
			case "pause": phone.pause(); break;
			case "resume": phone.resume(); break;
			case "stop": phone.stop(); break;
			case "restart": phone.restart(); break;
			case "wait": phone.run(Long.parseLong(rest)); break;
			case "signin": phone.signIn(rest.equals("cancel") ? null : rest); break;
			case "push":
				Map<String, String> data = new HashMap<>();
				for (String pair : rest.split("\\|")) {
					if (pair.contains("=")) data.put(pair.substring(0, pair.indexOf('=')).trim(), pair.substring(pair.indexOf('=') + 1));
				}
				phone.push(data);
				break;
			case "notifications":
				for (StatusBarNotification n : phone.notifications()) {
					System.out.println("#" + n.getId() + " title=" + n.getNotification().extras.getCharSequence("android.title")
							+ " text=" + n.getNotification().extras.getCharSequence("android.text")
							+ " bigText=" + n.getNotification().extras.getCharSequence("android.bigText")
							+ " timeoutMs=" + n.getNotification().getTimeoutAfter());
				}
				break;
			case "screen":
				for (Screen.Item i : Screen.items()) System.out.println(i);
				break;
			case "help": System.out.println(HELP); break;
			default: System.out.println("! unknown command, type help");
			}
		}
	}
}
