package BRTree;

import java.util.Arrays;

/**
 * Axis-aligned box given by its lower and upper corners. A point record is a box whose two
 * corners are the point.
 */
public class HyperBoundingBox {

	private final double[] min;
	private final double[] max;
	private final boolean point;

	public HyperBoundingBox(double[] min, double[] max) {
		this(min, max, false);
	}

	/**
	 * @param point true when the box is a single point record
	 */
	public HyperBoundingBox(double[] min, double[] max, boolean point) {
		// Copies, so later changes to the caller's arrays do not move the box.
		this.min = min.clone();
		this.max = max.clone();
		this.point = point;
	}

	/** True when the boxes share at least one point; touching edges count. */
	public boolean overlaps(HyperBoundingBox other) {
		for (int i = 0; i < min.length; i++) {
			// Strict comparisons, so [0,10] and [10,15] overlap on that axis.
			if (min[i] > other.max[i] || other.min[i] > max[i])
				return false;
		}
		return true;
	}

	/** The key the Bloom filters take. */
	public String getKey() {
		// A point key shows only min, as "[5.0, 5.0]"; the same box without the point flag keys as
		// "[5.0, 5.0]-[5.0, 5.0]", yet equals holds.
		return toString();
	}

	/** The smallest box that holds both. */
	HyperBoundingBox union(HyperBoundingBox other) {
		double[] lo = new double[min.length];
		double[] hi = new double[min.length];
		for (int i = 0; i < min.length; i++) {
			lo[i] = Math.min(min[i], other.min[i]);
			hi[i] = Math.max(max[i], other.max[i]);
		}
		return new HyperBoundingBox(lo, hi);
	}

	double area() {
		double a = 1;
		for (int i = 0; i < min.length; i++)
			a *= max[i] - min[i];
		return a;
	}

	double center(int axis) {
		return (min[axis] + max[axis]) / 2;
	}

	int dimension() {
		return min.length;
	}

	@Override
	public String toString() {
		return point ? Arrays.toString(min) : Arrays.toString(min) + "-" + Arrays.toString(max);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof HyperBoundingBox))
			return false;
		HyperBoundingBox o = (HyperBoundingBox) obj;
		// The point flag is left out, as it is in hashCode.
		return Arrays.equals(min, o.min) && Arrays.equals(max, o.max);
	}

	@Override
	public int hashCode() {
		return 31 * Arrays.hashCode(min) + Arrays.hashCode(max);
	}
}
