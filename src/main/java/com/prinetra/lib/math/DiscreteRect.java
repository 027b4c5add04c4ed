/*
 * Rectangle on a grid of cells whose edges are inclusive: w cells starting at left end at
 * left+w-1. setWithSize stores the edges and recomputes the cached center and size, and equals
 * compares only those two.
 */
package com.prinetra.lib.math;

public class DiscreteRect implements Rect {
	private       double left;
	private       double right;
	private       double bottom;
	private       double top;
	private final Vec2 center = new Vec2();
	private final MutableSize size = new MutableSize();

	public void setWithSize(final double left, final double bottom, final double width, final double height) {
		if (width <= 0 || height <= 0) {
			throw new IllegalArgumentException("width = " + width + "; height = " + height);
		}
		this.left = left;
		this.bottom = bottom;
		// Example: left 0 and width 10 give right 9, center x (0+9)/2 = 4.5, while the stored
		// width stays 10.
		this.right = left + width - 1.0;
		this.top = bottom + height - 1.0;
		this.size.set(width, height);
		this.center.set((this.left + this.right) * 0.5, (this.bottom + this.top) * 0.5);
	}

	@Override
	public  double                getLeft() {
		return this.left;
	}

	@Override
	public  double                getRight() {
		return this.right;
	}

	@Override
	public  double                getBottom() {
		return this.bottom;
	}

	@Override
	public  double                getTop() {
		return this.top;
	}

	@Override
	public  Vec getCenter() {
		// Returns the cached field itself, not a copy.
		return center;
	}

	@Override
	public  Size getSize() {
		return this.size;
	}

	@Override
	public boolean vecInRect(final Vec vec) {
		// Both edges are inclusive, so a point on the border counts as inside.
		return vec.getX() >= this.getLeft() && vec.getX() <= this.getRight()
			&& vec.getY() >= this.getBottom() && vec.getY() <= this.getTop();
	}

	@Override
	public boolean intersect(final Rect rect) {
		// Rectangles that only touch along an edge still count as intersecting.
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
			// Any Rect with an exactly equal center and size matches, whatever its class.
			return this.center.equals(((Rect) obj).getCenter()) && this.size.equals(((Rect) obj).getSize());
		} else {
			return false;
		}
	}
}
