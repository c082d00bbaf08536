/*
 * Builds the example network and resources, attaches a client to router1 and runs a simulation.
 * The client queries everything, inserts [5,5], queries it by point and by range, deletes it,
 * queries it again and then tries a three-coordinate insert. Each answer is checked afterwards.
 */
package evtafen.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import evtafen.EvtaFenUser;

import gridsim.GridSim;
import gridsim.net.FIFOScheduler;
import gridsim.net.SimpleLink;
import gridsim.util.NetworkReader;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** A master and slaves built by ResourceReader, and a user that queries, inserts and deletes. */
class QueryJobsTest {

	static class Client extends EvtaFenUser {
		LinkedList<String> everything, found, nearOrigin, afterDeletion;
		boolean added, deleted, threeCoordinatesAdded;

		Client() throws Exception {
			super("Client", new SimpleLink("Client_link", 1e7, 10, 1500), "Master_0");
		}

		@Override
		public void body() {
			// Simulated time passes before the first request. The requests that follow run one
			// after another within body().
			gridSimHold(100.0);
			everything = rangeQuery("[0,0]", "[99999,99999]");
			added = addPointRecord("[5,5]");
			found = pointQuery("[5,5]");
			nearOrigin = rangeQuery("[0,0]", "[10,10]");
			deleted = deletePointRecord("[5,5]");
			afterDeletion = pointQuery("[5,5]");
			threeCoordinatesAdded = addPointRecord("[1,2,3]");
			// init set one user, so this single call sends the end signal to every resource and
			// lets the run finish.
			shutdownUserEntity();
		}
	}

	@Test
	void queriesInsertsAndDeletesGoThroughTheMasterToTheSlaves() throws Exception {
		ParameterReader.supressOutput = true;
		// Set before ResourceReader.read, so that each slave gets 20 records.
		ParameterReader.recordsPerSlave = 20;
		GridSim.init(1, Calendar.getInstance(), false, false);
		LinkedList routers = NetworkReader.createFIFO("examples/network.txt");
		ResourceReader.read("examples/resources.txt", routers);
		Client client = new Client();
		NetworkReader.getRouter("router1", routers).attachHost(client, new FIFOScheduler("Client_scheduler"));

		GridSim.startGridSimulation();

		// Three slaves with 20 records each. [5,5] is added only after this query.
		assertEquals(3 * 20, client.everything.size());
		assertTrue(client.added);
		assertEquals(List.of("[5,5]"), client.found);
		assertTrue(client.nearOrigin.contains("[5,5]"));
		assertTrue(client.deleted);
		assertEquals(List.of(), client.afterDeletion);
		// A point with three coordinates must be refused.
		assertFalse(client.threeCoordinatesAdded);
	}
}
