package BRTree;

import BRTree.BloomFilters.bloom.BloomFilter;
import BRTree.Node.Entry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Bloom-filter R-tree: an R-tree of records, whose root keeps a Bloom filter of every record's
 * key. The root stays the same Node for the whole life of the tree, so a holder of its filter
 * sees the keys added later.
 */
public class BRTree_2 {

	private final int dimension;
	private final int nodeCapacity;
	private final Node root;

	public BRTree_2(int dimension, int nodeCapacity, int bloomFilterBits) {
		this.dimension = dimension;
		this.nodeCapacity = nodeCapacity;
		// Never replaced; splits move its entries down, so the filter below stays reachable
		// through getRoot.
		root = new Node(true, new ArrayList<Entry>());
		root.bf = new BloomFilter(bloomFilterBits);
	}

	public Node getRoot() {
		return root;
	}

	public void insert(Object data, HyperBoundingBox box) {
		// Never removed from the filter, so a deleted key still tests true.
		root.bf.add(box.getKey());
		Entry sibling = insert(root, new Entry(box, data));
		if (sibling != null) {
			// the root's entries move into a new child beside the sibling split off
			Node first = new Node(root.leaf, root.entries);
			root.entries = new ArrayList<Entry>();
			root.entries.add(new Entry(first.bounds(), first));
			root.entries.add(sibling);
			root.leaf = false;
		}
	}

	/** Adds the entry below n; returns the entry of the node split off n, or null. */
	private Entry insert(Node n, Entry e) {
		if (n.leaf) {
			n.entries.add(e);
		} else {
			Entry best = null;
			double bestGrowth = 0;
			for (Entry c : n.entries) {
				double growth = c.box.union(e.box).area() - c.box.area();
				// Least area growth wins; equal growth goes to the smaller box, and a full tie
				// keeps the earlier entry.
				if (best == null || growth < bestGrowth
						|| (growth == bestGrowth && c.box.area() < best.box.area())) {
					best = c;
					bestGrowth = growth;
				}
			}
			Entry split = insert(n.child(best), e);
			// The child grew, or a split moved entries out and it shrank.
			best.box = n.child(best).bounds();
			if (split != null)
				n.entries.add(split);
		}
		// Up to nodeCapacity entries fit; one more splits, e.g. capacity 4: 5 entries become 2 and
		// 3.
		return n.entries.size() > nodeCapacity ? split(n) : null;
	}

	/** Sorts n's entries along the axis where their centres spread most, and halves them. */
	private Entry split(Node n) {
		int axis = 0;
		double widest = -1;
		for (int a = 0; a < dimension; a++) {
			double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE;
			for (Entry e : n.entries) {
				lo = Math.min(lo, e.box.center(a));
				hi = Math.max(hi, e.box.center(a));
			}
			if (hi - lo > widest) {
				widest = hi - lo;
				axis = a;
			}
		}
		final int by = axis;
		n.entries.sort(Comparator.comparingDouble(e -> e.box.center(by)));
		int half = n.entries.size() / 2;
		// Copied, since subList is only a view of the list that the next line replaces.
		Node other = new Node(n.leaf, new ArrayList<Entry>(n.entries.subList(half, n.entries.size())));
		n.entries = new ArrayList<Entry>(n.entries.subList(0, half));
		return new Entry(other.bounds(), other);
	}

	/** The data of every record whose box equals point. */
	public Object[] find(HyperBoundingBox point) {
		List<Object> found = new ArrayList<Object>();
		search(root, point, true, found);
		return found.toArray();
	}

	/** The data of every record whose box overlaps box. */
	public Object[] intersects(HyperBoundingBox box) {
		List<Object> found = new ArrayList<Object>();
		search(root, box, false, found);
		return found.toArray();
	}

	private void search(Node n, HyperBoundingBox box, boolean exact, List<Object> found) {
		for (Entry e : n.entries) {
			if (!n.leaf) {
				// An equal box always overlaps, so pruning by overlap loses no exact match.
				if (e.box.overlaps(box))
					search(n.child(e), box, exact, found);
			} else if (exact ? e.box.equals(box) : e.box.overlaps(box)) {
				found.add(e.item);
			}
		}
	}

	/**
	 * Removes every record whose box equals point. The root's Bloom filter keeps the key.
	 * @return true when a record was removed
	 */
	public boolean delete(HyperBoundingBox point) {
		boolean removed = delete(root, point);
		// An emptied root must hold records again, not children.
		if (root.entries.isEmpty())
			root.leaf = true;
		return removed;
	}

	private boolean delete(Node n, HyperBoundingBox point) {
		boolean removed = false;
		// Goes on after a hit, so equal records in every overlapping child are removed.
		for (Iterator<Entry> it = n.entries.iterator(); it.hasNext();) {
			Entry e = it.next();
			if (n.leaf) {
				if (e.box.equals(point)) {
					it.remove();
					removed = true;
				}
			} else if (e.box.overlaps(point) && delete(n.child(e), point)) {
				removed = true;
				e.box = n.child(e).bounds();
				// an emptied child goes; its siblings keep the tree's depth
				if (e.box == null)
					it.remove();
			}
		}
		return removed;
	}

	/**
	 * The boxes of the nodes on the deepest level that has at most maxBoxes nodes and lies no
	 * deeper than maxLevel, the root being level 0. Every record lies inside one of them.
	 */
	public HyperBoundingBox[] getIndexBoundingBoxes(int maxBoxes, int maxLevel) {
		List<Node> level = new ArrayList<Node>();
		level.add(root);
		for (int depth = 0; depth < maxLevel && !level.get(0).leaf; depth++) {
			List<Node> next = new ArrayList<Node>();
			for (Node n : level) {
				for (Entry e : n.entries)
					next.add(n.child(e));
			}
			// Keeps the last level within maxBoxes; the root level is returned even when maxBoxes
			// is 0.
			if (next.size() > maxBoxes)
				break;
			level = next;
		}
		List<HyperBoundingBox> boxes = new ArrayList<HyperBoundingBox>();
		for (Node n : level) {
			HyperBoundingBox b = n.bounds();
			if (b != null)
				boxes.add(b);
		}
		return boxes.toArray(new HyperBoundingBox[0]);
	}
}
