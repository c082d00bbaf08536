/*
 * Reads the example resource file against the example network. It checks that the resources come
 * as a master and then numbered slaves, in file order, and that read sets the static master and
 * slave counts.
 */
package evtafen.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import evtafen.EvtaFenResource;
import evtafen.QueryMasterGridResource;
import evtafen.QuerySlaveGridResource;

import gridsim.util.NetworkReader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The records a slave is loaded with are checked in QueryJobsTest, by a range query. */
class ResourceReaderTest {

	@Test
	void aGroupLineGivesNumberedSlaves() throws Exception {
		// Set first, so building the resources prints nothing.
		ParameterReader.supressOutput = true;
		LinkedList resources = ResourceReader.read("examples/resources.txt", NetworkReader.createFIFO("examples/network.txt"));

		List<String> names = new ArrayList<>();
		for (Object r : resources)
			names.add(((EvtaFenResource) r).get_name());
		assertEquals(List.of("Master_0", "Slave_0", "Slave_1", "Slave_2"), names);
		// The first resource is the master and the last is a slave.
		assertTrue(resources.get(0) instanceof QueryMasterGridResource);
		assertTrue(resources.get(3) instanceof QuerySlaveGridResource);
		assertEquals(1, ResourceReader.numberOfMasterNodes);
		assertEquals(3, ResourceReader.numberOfSlaveNodes);
	}
}
