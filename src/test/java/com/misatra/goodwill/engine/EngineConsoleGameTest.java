package com.misatra.goodwill.engine;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * Plays a whole console game through Engine.main, as typed in a terminal: ConsoleHumanPlayer opens a
 * new reader for every prompt, so the input hands over one line per read.
 */
public class EngineConsoleGameTest {

	/** Answers every read with the next line of a cycle: refused words first, then accepted ones. */
	static class TypedLines extends InputStream {
		private final String[] cycle;
		private int next;
		int reads;

		TypedLines(String... cycle) {
			this.cycle = cycle;
		}

		@Override
		public int read() {
			throw new UnsupportedOperationException();
		}

		@Override
		public int read(byte[] b, int off, int len) {
			byte[] line = (cycle[next++ % cycle.length] + "\n").getBytes(StandardCharsets.UTF_8);
			reads++;
			System.arraycopy(line, 0, b, off, line.length);
			return line.length;
		}
	}

	@Test
	public void playsFromFirstPriceToFinalResultRefusingWrongInput() throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream outBytes = new ByteArrayOutputStream(), errBytes = new ByteArrayOutputStream();
		// prices take the first number; a boss choice refuses "abc", 12 and 99, then keeps the boss (0)
		TypedLines typed = new TypedLines("abc", "12", "99", "0");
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
}
