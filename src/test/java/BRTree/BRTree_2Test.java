/*
 * Checks BRTree_2 against a linear scan of the same boxes. Setup draws 400 points from a 30 by 30
 * integer grid with a fixed seed, and each record's data is its insertion index. The tests compare
 * find and intersects with the scan before and after a delete, check that index boxes hold every
 * point at two box limits, and probe the root's Bloom filter.
 */
package BRTree;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A tree of capacity 4 with 400 points, many of them repeated, so that nodes split on several levels. */
class BRTree_2Test {

	private BRTree_2 tree;
	private Node root;
	/**
	 * Entry i is the box inserted with data i; deleted boxes become null, so scan skips them while
	 * the indices stay aligned.
	 */
	private final List<HyperBoundingBox> boxes = new ArrayList<>();

	private static HyperBoundingBox point(double x, double y) {
		return new HyperBoundingBox(new double[] {x, y}, new double[] {x, y}, true);
	}

	/** The data of the records that a plain scan finds. */
	private TreeSet<Object> scan(HyperBoundingBox query, boolean exact) {
		// A TreeSet makes the comparison ignore result order.
		TreeSet<Object> found = new TreeSet<>();
		for (int i = 0; i < boxes.size(); i++) {
			if (boxes.get(i) != null && (exact ? boxes.get(i).equals(query) : boxes.get(i).overlaps(query)))
				found.add(i);
		}
		return found;
	}

	private static TreeSet<Object> set(Object[] data) {
		TreeSet<Object> s = new TreeSet<>(List.of(data));
		// If the tree returns a record twice, the set shrinks and this fails.
		assertEquals(data.length, s.size());
		return s;
	}

	private void assertSearchesMatchAScan() {
		// Seed 7 repeats the same 50 point queries and 50 range queries, whose sides are 0 to 7,
		// on every run.
		Random r = new Random(7);
		for (int q = 0; q < 50; q++) {
			HyperBoundingBox p = point(r.nextInt(30), r.nextInt(30));
			assertEquals(scan(p, true), set(tree.find(p)));
			double x = r.nextInt(30), y = r.nextInt(30);
			HyperBoundingBox box = new HyperBoundingBox(new double[] {x, y}, new double[] {x + r.nextInt(8), y + r.nextInt(8)});
			assertEquals(scan(box, false), set(tree.intersects(box)));
		}
	}

	@BeforeEach
	void fill() {
		tree = new BRTree_2(2, 4, 10000);
		root = tree.getRoot();
		Random r = new Random(3);
		for (int i = 0; i < 400; i++) {
			HyperBoundingBox b = point(r.nextInt(30), r.nextInt(30));
			boxes.add(b);
			tree.insert(i, b);
		}
	}

	@Test
	void searchesMatchAScanAfterSplitsAndDeletions() {
		// insert rebuilds the root in place when it splits, so the object fetched before filling
		// must still be the root.
		assertSame(root, tree.getRoot());
		assertFalse(root.leaf);
		assertSearchesMatchAScan();

		HyperBoundingBox gone = boxes.get(0);
		assertTrue(tree.delete(gone));
		// The first delete removes every record equal to gone, so nothing is left for a second
		// one.
		assertFalse(tree.delete(gone));
		assertArrayEquals(new Object[0], tree.find(gone));
		boxes.replaceAll(b -> gone.equals(b) ? null : b);
		assertSearchesMatchAScan();
	}

	@Test
	void indexBoxesCoverEveryRecord() {
		// With limit 1000 the descent can go deep; with 3 it stops at the last level of at most 3
		// nodes, the root if need be.
		for (int maxBoxes : new int[] {1000, 3}) {
			HyperBoundingBox[] index = tree.getIndexBoundingBoxes(maxBoxes, 10);
			assertTrue(index.length <= maxBoxes);
			for (HyperBoundingBox b : boxes) {
				boolean covered = false;
				for (HyperBoundingBox i : index)
					covered |= i.union(b).equals(i);
				assertTrue(covered, b + " outside every index box");
			}
		}
	}

	@Test
	void theRootFilterNeverRejectsAnAddedKey() {
		for (HyperBoundingBox b : boxes)
			assertTrue(root.bf.membershipTest(b.getKey()));
		// A Bloom filter may accept a key never added, so this relies on the fixed keys and the
		// 10000 bits giving no false positive for (-1, -1).
		assertFalse(root.bf.membershipTest(point(-1, -1).getKey()));
	}
}
