/*
 * Immutable size that stores half extents, which the rectangles use as center plus or minus half,
 * and precomputes the aspect ratio width/height.
 */
package com.prinetra.lib.math;

public class FixedSize implements Size {
	public final double halfWidth;
	public final double halfHeight;
	public final double aspect;

	public FixedSize(final double width, final double height) {
		this.halfWidth = width * 0.5;
		this.halfHeight = height * 0.5;
		// Double division does not throw: a zero height gives an infinite aspect, or NaN when both
		// are zero.
		this.aspect = this.halfWidth / this.halfHeight;
	}

	@Override
	public double getWidth() {
		return this.halfWidth * 2.0;
	}

	@Override
	public double getHalfWidth() {
		return this.halfWidth;
	}

	@Override
	public double getHeight() {
		return this.halfHeight * 2.0;
	}

	@Override
	public double getHalfHeight() {
		return this.halfHeight;
	}

	@Override
	public double getAspect() {
		return this.aspect;
	}

	@Override
	public boolean isPortrait() {
		// A square (aspect 1) counts as portrait.
		return this.aspect <= 1;
	}

	@Override
	public boolean isLandscape() {
		return this.aspect > 1;
	}
	
	@Override
	public boolean equals(final Object obj) {
		if (obj == null) {
			return false;
		} else if (obj instanceof Size) {
			// Compares the half extents exactly, against any Size implementation.
			return halfWidth == ((Size) obj).getHalfWidth() && halfHeight == ((Size) obj).getHalfHeight();
		} else {
			return false;
		}
	}
}
