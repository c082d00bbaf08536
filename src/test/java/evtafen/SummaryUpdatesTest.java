package evtafen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import evtafen.example.ParameterReader;

import gridsim.GridSim;
import gridsim.net.FIFOScheduler;
import gridsim.net.Router;
import gridsim.net.SimpleLink;

import java.util.Calendar;
import java.util.LinkedList;

import org.junit.jupiter.api.Test;

/** Summaries that reach the master out of order, from slaves behind links of unequal delay. */
class SummaryUpdatesTest {

	static class Client extends EvtaFenUser {
		boolean added;
		LinkedList<String> everything;

		Client() throws Exception {
			super("Client", new SimpleLink("Client_link", 1e7, 10, 1500), "Master_0");
		}

		@Override
		public void body() {
			// after the near slave's first summary, long before the far slave's
			gridSimHold(20.0);
			added = addPointRecord("[5,5]");
			gridSimHold(200.0);
			// A range meant to hold every record, the added one included.
			everything = rangeQuery("[0,0]", "[99999,99999]");
			shutdownUserEntity();
		}
	}

	private static void slave(String name, Router router) throws Exception {
		QuerySlaveGridResource slave = new QuerySlaveGridResource(name, new SimpleLink(name + "_link", 1e9, 10, 1500), null, null, null);
		// 20 records each, the 20 in 2 * 20 + 1 below.
		slave.addFile(new QueryFile("file", 10, 0, 20));
		router.attachHost(slave, new FIFOScheduler(name + "_scheduler"));
	}

	@Test
	void aSlaveThatSendsTwoSummariesBeforeAnotherSendsOneStillLeavesTheOtherItsSlot() throws Exception {
		// Static flag; it stays set for later tests.
		ParameterReader.supressOutput = true;
		// One user, so the Client's shutdownUserEntity alone ends the resources.
		GridSim.init(1, Calendar.getInstance(), false, false);
		Router near = new Router("near");
		Router far = new Router("far");
		// The 100000 propagation delay puts Slave_0, behind far, well behind Slave_1 in reaching
		// the master.
		near.connect(far, new SimpleLink("near_far", 1e9, 100000, 1500));
		near.attachHost(new QueryMasterGridResource("Master_0", new SimpleLink("Master_0_link", 1e9, 10, 1500), null, null, null), new FIFOScheduler("Master_0_scheduler"));
		slave("Slave_0", far);
		slave("Slave_1", near);
		Client client = new Client();
		near.attachHost(client, new FIFOScheduler("Client_scheduler"));

		GridSim.startGridSimulation();

		assertTrue(client.added);
		// each slave's records once: duplicate slots ask the near slave twice, the far one never
		assertEquals(2 * 20 + 1, client.everything.size());
	}
}
