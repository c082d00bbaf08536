package BRTree;

import BRTree.BloomFilters.bloom.BloomFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Node of a BRTree_2. A leaf's entries hold records; an inner node's entries hold its children.
 * Only the root has a Bloom filter, of every key inserted into the tree.
 */
public class Node {

	/** An entry: a box and the record data, or the child Node, that it bounds. */
	static class Entry {
		HyperBoundingBox box;
		final Object item;

		Entry(HyperBoundingBox box, Object item) {
			this.box = box;
			this.item = item;
		}
	}

	/**
	 * Stays null on every node but the root.
	 */
	public BloomFilter bf;
	boolean leaf;
	List<Entry> entries;

	Node(boolean leaf, List<Entry> entries) {
		this.leaf = leaf;
		this.entries = entries;
	}

	/** The box of all entries; null when there is none. */
	HyperBoundingBox bounds() {
		HyperBoundingBox b = null;
		for (Entry e : entries)
			b = b == null ? e.box : b.union(e.box);
		return b;
	}

	Node child(Entry e) {
		// Only for entries of inner nodes; a leaf entry's item is record data and the cast fails.
		return (Node) e.item;
	}
}
