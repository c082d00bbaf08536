package BRTree.BloomFilters.bloom;

import java.util.BitSet;

/**
 * Bit-array Bloom filter. A key that was added is always found; a key that was not may be found
 * too, with a small probability.
 */
public class BloomFilter {

	private static final int HASHES = 4;

	private final int bits;
	private final BitSet set;

	public BloomFilter(int bits) {
		this.bits = bits;
		// bits must be positive: floorMod by 0 throws ArithmeticException.
		this.set = new BitSet(bits);
	}

	public void add(String key) {
		for (int i = 0; i < HASHES; i++)
			set.set(index(key, i));
	}

	public boolean membershipTest(String key) {
		for (int i = 0; i < HASHES; i++) {
			if (!set.get(index(key, i)))
				return false;
		}
		return true;
	}

	/** The i-th bit of the key, by double hashing. */
	private int index(String key, int i) {
		int h1 = key.hashCode();
		int h2 = 0x811c9dc5;
		for (int c = 0; c < key.length(); c++)
			h2 = (h2 ^ key.charAt(c)) * 0x01000193;
		// floorMod keeps the index within 0..bits-1 even when the int sum overflows to a negative
		// value.
		return Math.floorMod(h1 + i * (h2 | 1), bits);
	}

	@Override
	public boolean equals(Object obj) {
		// Filters match when the same bits are set; their sizes are not compared.
		return obj instanceof BloomFilter && set.equals(((BloomFilter) obj).set);
	}

	@Override
	public int hashCode() {
		return set.hashCode();
	}
}
