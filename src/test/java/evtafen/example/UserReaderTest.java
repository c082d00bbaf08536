/*
 * Writes a user file with one line that uses every task word. The file is read with the example
 * network and resources, and the simulation is run. The test then counts the queries the user
 * recorded, by kind.
 */
package evtafen.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import evtafen.EvtaFenUser;

import gridsim.GridSim;
import gridsim.util.NetworkReader;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.LinkedList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UserReaderTest {

	@Test
	void everyTaskWordGivesItsTasks(@TempDir Path dir) throws Exception {
		ParameterReader.supressOutput = true;
		// The default task reads these counts.
		ParameterReader.recordsPerSlave = 10;
		ParameterReader.pointQueriesPerUser = 4;
		ParameterReader.rangeQueriesPerUser = 5;
		Path users = dir.resolve("users.txt");
		// After the user's name, router, master and a number come task words; query_range takes
		// two corners, and random_p and random_r take a count.
		Files.writeString(users, "# a comment\n"
				+ "U router1 Master_0 10 query_point [1,1] query_range [0,0] [5,5] add_point [7,7] del_point [7,7]"
				+ " random_q_p random_q_r random_p 2 random_r 3 default\n");
		GridSim.init(1, Calendar.getInstance(), false, false);
		LinkedList routers = NetworkReader.createFIFO("examples/network.txt");
		LinkedList resources = ResourceReader.read("examples/resources.txt", routers);
		LinkedList read = UserReader.read(users.toString(), routers, resources);

		GridSim.startGridSimulation();

		EvtaFenUser user = (EvtaFenUser) read.getFirst();
		assertEquals(1, read.size());
		// One from query_point, one from random_q_p, two from random_p 2, and pointQueriesPerUser,
		// here 4, from default.
		assertEquals(1 + 1 + 2 + 4, user.getNumberOfQueries(EvtaFenUser.QUERY_POINT));
		// One from query_range, one from random_q_r, three from random_r 3, and
		// rangeQueriesPerUser, here 5, from default.
		assertEquals(1 + 1 + 3 + 5, user.getNumberOfQueries(EvtaFenUser.QUERY_RANGE));
		assertEquals(1, user.getNumberOfQueries(EvtaFenUser.INSERT));
		assertEquals(1, user.getNumberOfQueries(EvtaFenUser.DELETE));
	}
}
