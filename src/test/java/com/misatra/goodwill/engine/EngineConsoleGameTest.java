package com.misatra.goodwill.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * Plays a whole console game through Engine.main, as typed in a terminal: the input hands over one
 * line per read.
 */
public class EngineConsoleGameTest {

	/**
	 * Types as a player reading the last prompt: a wrong word first, then a high price (to buy shares
	 * and so be asked for bosses); for a boss, a number out of range first, then 0 (keep the boss).
	 */
	static class TypedLines extends InputStream {
		private final ByteArrayOutputStream screen;
		private boolean priceRefused, bossRefused;

		TypedLines(ByteArrayOutputStream screen) {
			this.screen = screen;
		}

		@Override
		public int read() {
			throw new UnsupportedOperationException();
		}

		@Override
		public int read(byte[] b, int off, int len) {
			String shown = screen.toString();
			String answer;
			if (shown.lastIndexOf("Choose boss") > shown.lastIndexOf(" price for ")) {
				answer = bossRefused ? "0" : "99";
				bossRefused = true;
			} else {
				answer = priceRefused ? "30" : "abc";
				priceRefused = true;
			}
			byte[] line = (answer + "\n").getBytes(StandardCharsets.UTF_8);
			System.arraycopy(line, 0, b, off, line.length);
			return line.length;
		}
	}

	@Test
	public void playsFromFirstPriceToFinalResultRefusingWrongInput() throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream outBytes = new ByteArrayOutputStream(), errBytes = new ByteArrayOutputStream();
		TypedLines typed = new TypedLines(outBytes);
		try {
			System.setIn(typed);
			System.setOut(new PrintStream(outBytes, true, "UTF-8"));
			System.setErr(new PrintStream(errBytes, true, "UTF-8"));
			Engine.main(new String[0]);
		} finally {
			System.setIn(in);
			System.setOut(out);
			System.setErr(err);
		}
		String shown = outBytes.toString("UTF-8"), errors = errBytes.toString("UTF-8");
		assertTrue(shown.contains("First price for Amber"));
		assertTrue(shown.contains("Second price for"));
		assertTrue(shown.contains("Invalid price 'abc'"));
		assertTrue(shown.contains("Fixing for Amber becomes"));
		assertTrue(errors.contains("Invalid choice '99'"));
		int end = shown.indexOf("Final result:");
		assertTrue(end > shown.lastIndexOf("Round=5 "));
		assertTrue(shown.indexOf("Alex", end) > 0 && shown.indexOf("Sam", end) > 0);
		assertTrue(shown.substring(end).contains("valuation: "));
		assertTrue(shown.contains("[Console]"));
	}

	/** Answers piped in at once are read one per prompt, and the game stops when they run out. */
	@Test(timeout = 20000)
	public void pipedAnswersAreReadInTurnAndTheirEndStopsTheGame() throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
		try {
			System.setIn(new ByteArrayInputStream("abc\n30\n".getBytes(StandardCharsets.UTF_8)));
			System.setOut(new PrintStream(outBytes, true, "UTF-8"));
			Engine.main(new String[0]);
			fail("the game went on without input");
		} catch (IllegalStateException e) {
			assertEquals("No more input", e.getMessage());
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		String shown = outBytes.toString("UTF-8");
		assertTrue(shown.contains("Invalid price 'abc'"));
		// asked for abc, again for 30, then once more as the input had ended
		assertEquals(3, shown.split(" price for ").length - 1);
	}
}
