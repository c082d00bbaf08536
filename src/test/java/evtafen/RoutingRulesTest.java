/*
 * Checks two pieces of behaviour. A QueryUpdate covers a box when that box overlaps any of its
 * boxes, and convertStringToArray parses bracketed, comma-separated points of any length.
 */
package evtafen;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BRTree.HyperBoundingBox;

import gridsim.net.SimpleLink;

import org.junit.jupiter.api.Test;

class RoutingRulesTest {

	private static HyperBoundingBox box(double x1, double y1, double x2, double y2) {
		return new HyperBoundingBox(new double[] {x1, y1}, new double[] {x2, y2});
	}

	@Test
	void aSummaryCoversTheBoxesThatOverlapOneOfItsBoxes() {
		QueryUpdate update = new QueryUpdate(null, new HyperBoundingBox[] {box(0, 0, 10, 10), box(20, 20, 30, 30)});
		assertTrue(update.covers(box(25, 25, 40, 40)));
		assertTrue(update.covers(box(10, 10, 15, 15)), "touching edges overlap");
		// x from 11 to 19 falls in the gap between the first box, which ends at 10, and the
		// second, which starts at 20.
		assertFalse(update.covers(box(11, 0, 19, 19)));
		// With no boxes, nothing is covered.
		assertFalse(new QueryUpdate(null, new HyperBoundingBox[0]).covers(box(0, 0, 10, 10)));
	}

	@Test
	void pointsAsUsersWriteThemBecomeCoordinates() throws Exception {
		// Only a name and a link are given. The protected parser is reachable because the test is
		// in the evtafen package.
		EvtaFenResource master = new QueryMasterGridResource("Master_0", new SimpleLink("link", 1e9, 10, 1500), null, null, null);
		assertArrayEquals(new double[] {512, 99873}, master.convertStringToArray("[512,99873]"));
		assertArrayEquals(new double[] {1, 2, 3}, master.convertStringToArray("[1,2,3]"));
	}
}
