/*
 * Checks that an output registered by name through start gets formatted lines, and that level,
 * pause, filter and close change what reaches it. Outputs are static and shared, so the first test
 * closes t1 in finally.
 */
package com.taltania.util.logger;

import static org.junit.Assert.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LoggerTest {

	@Test
	public void writesToRegisteredOutputByLevelPauseAndFilter() {
		final List<String> lines = new ArrayList<String>();
		Logger.start("t1", new LoggerOutput(lines::add));
		try {
			Logger server = Logger.getLogger("SServerModule");
			Logger client = Logger.getLogger(LoggerTest.class);

			client.debug("one");
			assertEquals(1, lines.size());
			assertTrue(lines.get(0), lines.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d DEBUG " + LoggerTest.class.getName() + " one"));

			// Level 30000 still lets warn through but drops info.
			Logger.setOutputLoggerLevel("t1", 30000);
			client.info("dropped");
			client.warn("two");
			assertTrue(lines.get(1), lines.get(1).endsWith(" WARN " + LoggerTest.class.getName() + " two"));

			Logger.setOutputLoggerPause("t1", true);
			client.fatal("paused");
			Logger.setOutputLoggerPause("t1", false);

			// With filter "s", the client's error is dropped and SServerModule's is kept; with
			// "x", the client's error passes again.
			Logger.setOutputLoggerFilter("t1", "s");
			client.error("other module");
			server.error("three");
			assertEquals(3, lines.size());
			assertTrue(lines.get(2), lines.get(2).endsWith(" ERROR SServerModule three"));

			Logger.setOutputLoggerFilter("t1", "x");
			client.error("four");
			assertEquals(4, lines.size());
		} finally {
			Logger.close("t1");
		}
		Logger.getLogger("SServerModule").error("closed");
		assertEquals(4, lines.size());
	}

	@Test
	public void dropsAnOutputThatFails() {
		// The output throws on every write. The debug line is below level 20000, and a single call
		// shows the output is dropped after its first failure.
		final int[] calls = { 0 };
		Logger.start("t2", new LoggerOutput(line -> {
			calls[0]++;
			throw new IOException("telnet closed");
		}, 20000));
		Logger logger = Logger.getLogger("DB");
		logger.debug("below level");
		logger.info("first");
		logger.info("second");
		assertEquals(1, calls[0]);
	}
}
