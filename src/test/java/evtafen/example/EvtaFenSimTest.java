/*
 * Runs the example simulation through EvtaFenSim.main and checks the report lines and the usage
 * message in its captured standard output.
 */
package evtafen.example;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class EvtaFenSimTest {

	private static String run(String... args) {
		// System.out is restored in finally, so a failing run does not leave later output going
		// into this buffer.
		PrintStream saved = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			EvtaFenSim.main(args);
		} finally {
			System.setOut(saved);
		}
		return out.toString();
	}

	@Test
	void runsTheExampleToItsReports() {
		String out = run("examples/parameters.txt");
		assertTrue(out.contains("User_0:%%%% Exiting body()"), out);
		assertTrue(out.contains("User_1:%%%% Exiting body()"), out);
		assertTrue(out.contains("Total Average Latency:"), out);
		assertTrue(out.contains("Point Queries without result : "), out);
		assertTrue(out.contains("#Users: 2"), out);
		assertTrue(out.contains("#Masters: 1\t#Slaves: 3"), out);
		// The engine's message about entities left waiting, and an error report, must both be
		// absent.
		assertTrue(!out.contains("still waiting") && !out.contains("Unwanted errors"), out);
	}

	@Test
	void printsTheUsageWithoutAnArgument() {
		assertTrue(run().contains("Usage: java EvtaFenSim parameter_file"));
	}
}
