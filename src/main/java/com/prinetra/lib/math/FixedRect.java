/*
 * Immutable rectangle built from edge coordinates and stored as a center plus a FixedSize; each
 * edge is computed as the center plus or minus a half extent. Edges are continuous here, so width
 * is right minus left.
 */
package com.prinetra.lib.math;

public class FixedRect implements Rect {
	public final FixedVec2 center;
	public final FixedSize size;

	public FixedRect(final double left, final double bottom, final double right, final double top) {
		// A zero width or height is accepted; only inverted edges are rejected.
		if (left > right || bottom > top) {
			throw new IllegalArgumentException("left = " + left + "; bottom = " + bottom + "; right = " + right + "; top = " + top);
		}

		// Example: (0, 0, 4, 2) gives size 4x2 and center (2, 1); getLeft then returns 2 - 2 = 0.
		this.size = new FixedSize(right - left, top - bottom);
		this.center = new FixedVec2((left + right) * 0.5, (bottom + top) * 0.5);
	}

	@Override
	public double getLeft() {
		return this.center.x - this.size.halfWidth;
	}

	@Override
	public double getRight() {
		return this.center.x + this.size.halfWidth;
	}

	@Override
	public double getBottom() {
		return this.center.y - this.size.halfHeight;
	}

	@Override
	public double getTop() {
		return this.center.y + this.size.halfHeight;
	}

	@Override
	public Vec getCenter() {
		return this.center;
	}

	@Override
	public Size getSize() {
		return this.size;
	}

	@Override
	public boolean vecInRect(final Vec vec) {
		return vec.getX() >= this.getLeft() && vec.getX() <= this.getRight()
			&& vec.getY() >= this.getBottom() && vec.getY() <= this.getTop();
	}

	@Override
	public boolean intersect(final Rect rect) {
		// Fails only when one rectangle lies wholly past the other on some axis, so touching edges
		// count as intersecting.
		return     !(    this.getLeft()   > rect.getRight()
			    || this.getRight()  < rect.getLeft()
			    || this.getBottom() > rect.getTop()
			    || this.getTop()    < rect.getBottom());
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj == null) {
			return false;
		} else if (obj instanceof Rect) {
			// Compares doubles exactly, so values that differ only by rounding do not match.
			return this.center.equals(((Rect) obj).getCenter()) && this.size.equals(((Rect) obj).getSize());
		} else {
			return false;
		}
	}
}
