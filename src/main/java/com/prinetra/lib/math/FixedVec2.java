/*
 * Immutable two-component vector that replaces BaseVec's generic loops with direct x/y arithmetic.
 * It reads only getX and getY of the other vector, so a longer argument's later coordinates are
 * ignored.
 */
package com.prinetra.lib.math;

/**
 * Реализация интерфейса Vec и класса BaseVec, в которой все поля final.
 * Экземпляры создаются с помощью осноного конструктора или конструктора копирования.
 */

public class FixedVec2 extends BaseVec {
	public final double x;
	public final double y;

	public FixedVec2(final double x, final double y) {
		this.x = x;
		this.y = y;
	}

	public FixedVec2(final Vec vec) {
		this.x = vec.getX();
		this.y = vec.getY();
	}

	@Override
	public double getX() {
		return this.x;
	}

	@Override
	public double getY() {
		return this.y;
	}

	@Override
	public double getZ() {
		// A 2D vector has no third coordinate, so this always throws.
		throw new RuntimeException("Vec2 не содержит координаты Z");
	}

	@Override
	public double get(final int index) {
		// Indices are 1-based, matching the loops in BaseVec.
		switch (index) {
		case 1:
			return this.x;
		case 2:
			return this.y;
		default:
			throw new RuntimeException("Vec2 не содержит координаты " + index);
		}
	}

	@Override
	public double len() {
		// When one component is zero, the absolute value of the other is exact and skips sqrt; for
		// example, (0,-3) gives 3.
		if (this.x == 0) {
			return Math.abs(this.y);
		} else if (this.y == 0) {
			return Math.abs(this.x);
		} else {
			return Math.sqrt(this.x * this.x + this.y * this.y);
		}
	}

	@Override
	public double len2() {
		return this.x * this.x + this.y * this.y;
	}

	@Override
	public double dot(final Vec a) {
		return this.x * a.getX() + this.y * a.getY();
	}

	@Override
	public double angle(final Vec a) {
		// Same rules as BaseVec.angle: a zero length returns 0, and a cosine at or past ±1 is
		// clamped.
		final double divisor = this.len() * a.len();
		if (divisor == 0) {
			return 0;
		} else {
			final double cosine = this.dot(a) / divisor;
			if (cosine >= 1.0) {
				return 0;
			} else if (cosine <= -1.0) {
				return Math.PI;
			} else {
				return Math.acos(cosine);
			}
		}
	}

	@Override
	public double dist2(final Vec a) {
		final double dx = this.x - a.getX();
		final double dy = this.y - a.getY();
		return dx * dx + dy * dy;
	}

	@Override
	public double distLInf(Vec a) {
		// Example: (1,5) against (4,3) gives max(3, 2) = 3.
		return Math.max(Math.abs(this.x - a.getX()), Math.abs(this.y - a.getY()));
	}

	@Override
	public int dimension() {
		return 2;
	}
}
