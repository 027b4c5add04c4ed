/*
 * Rectangle whose only state is a mutable center and a size, with every edge computed from them.
 * Edge setters move the rectangle without resizing it, while size setters resize it around the
 * current center.
 */
package com.prinetra.lib.math;

public class MutableRect implements Rect {
	private final Vec2 center;
	private final MutableSize size;

	public MutableRect() {
		this.center = new Vec2();
		this.size = new MutableSize();
	}

	/**
	 * Edges are continuous here, so right is left+width; for example, left 0 and width 4 give
	 * center x 2.
	 */
	private void setWithSize(final double left, final double bottom, final double width, final double height) {
		if (width <= 0 || height <= 0) {
			throw new IllegalArgumentException("width = " + width + "; height = " + height);
		}
		this.size.set(width, height);
		this.center.set((left + (left + width)) * 0.5, (bottom + (bottom + height)) * 0.5);
	}

	public void setWithAspect(final double left, final double bottom, final double width, final double aspect) {
		// Height is width / aspect; for example, width 16 and aspect 2 give height 8, and a
		// negative aspect makes the height negative, so setWithSize throws.
		this.setWithSize(left, bottom, width, width / aspect);
	}

	public void setWidthAspect(final double width, final double aspect) {
		// Keeps the current center and applies no positive-size check.
		this.size.set(width, width / aspect);
	}

	public void setHeightAspect(final double height, final double aspect) {
		this.size.set(height * aspect, height);
	}

	public void setLeft(final double value) {
		// The size must already be set, since the new center is computed from the current half
		// width.
		this.center.x = value + this.size.getHalfWidth();
	}

	public void setTop(final double value) {
		this.center.y = value - this.size.getHalfHeight();
	}

	public void setRight(final double value) {
		this.center.x = value - this.size.getHalfWidth();
	}

	public void setBottom(final double value) {
		this.center.y = value + this.size.getHalfHeight();
	}

	public void set(final Rect value) {
		// Adopts the other rectangle's center and size.
		this.center.set(value.getCenter());
		this.size.set(value.getSize());
	}

	@Override
	public  double                getLeft() {
		return this.center.x - this.size.getHalfWidth();
	}

	@Override
	public  double                getRight() {
		return this.center.x + this.size.getHalfWidth();
	}

	@Override
	public  double                getBottom() {
		return this.center.y - this.size.getHalfHeight();
	}

	@Override
	public  double                getTop() {
		return this.center.y + this.size.getHalfHeight();
	}

	@Override
	public  Vec2 getCenter() {
		return this.center;
	}

	@Override
	public  MutableSize getSize() {
		return this.size;
	}

	@Override
	public boolean vecInRect(final Vec vec) {
		return vec.getX() >= this.getLeft() && vec.getX() <= this.getRight()
			&& vec.getY() >= this.getBottom() && vec.getY() <= this.getTop();
	}

	@Override
	public boolean intersect(final Rect rect) {
		// Touching edges count as intersecting, as in the other Rect implementations.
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
			return this.center.equals(((Rect) obj).getCenter()) && this.size.equals(((Rect) obj).getSize());
		} else {
			return false;
		}
	}
}
