/*
 * Implements the generic Vec operations using only dimension() and 1-based get(i). Length, angle
 * and every distance reduce to loops over components, and equality is an exact L-infinity distance
 * of zero.
 */
package com.prinetra.lib.math;

/**
 * Абстрактный класс реализации большинства методов интерфейса Vec.
 */

public abstract class BaseVec implements Vec {
	@Override
	public double len() {
		return Math.sqrt(len2());
	}

	@Override
	public double len2() {
		return dot(this);
	}

	@Override
	public double dot(final Vec a) {
		double result = 0;
		// Only the shared leading components count, so the extra coordinates of a longer vector
		// are ignored; for example, (1,2,3) dot (4,5) gives 4+10 = 14.
		final int length = Math.min(this.dimension(), a.dimension());
		for (int i = 1; i <= length; ++i) {
			result += this.get(i) * a.get(i);
		}
		return result;
	}

	@Override
	public double angle(final Vec a) {
		final double divisor = this.len() * a.len();
		// A zero-length vector yields an angle of 0 instead of dividing by zero.
		if (divisor == 0) {
			return 0;
		} else {
			final double cosine = this.dot(a) / divisor;
			// Rounding can push the cosine slightly past ±1, where Math.acos returns NaN, so those
			// cases are clamped to 0 and π.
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
	public double dist(final Vec a) {
		return Math.sqrt(this.dist2(a));
	}

	@Override
	public double dist2(final Vec a) {
		double result = 0;
		final int length = Math.min(this.dimension(), a.dimension());
		for (int i = 1; i <= length; ++i) {
			final double delta = this.get(i) - a.get(i);
			result += delta * delta;
		}
		return result;
	}

	@Override
	public double distL1(final Vec a) {
		double result = 0;
		final int length = Math.min(this.dimension(), a.dimension());
		for (int i = 1; i <= length; i++) {
			result += Math.abs(this.get(i) - a.get(i));
		}
		return result;
	}

	@Override
	public double distLInf(final Vec a) {
		double result = 0;
		final int length = Math.min(this.dimension(), a.dimension());
		for (int i = 1; i <= length; i++) {
			result = Math.max(result, Math.abs(this.get(i) - a.get(i)));
		}
		return result;
	}

	@Override
	public boolean equals(final Object that) {
		if (that == null) {
			return false;
		} else if (that instanceof Vec)	{
			// Because distLInf compares only shared components, (1,2) equals (1,2,5).
			return this.distLInf((Vec) that) == 0.0;
		} else {
			return false;
		}
	}

	@Override
	public boolean epsilonEquals(final Vec a) {
		return this.epsilonEquals(a, EPSILON);
	}

	@Override
	public boolean epsilonEquals(final Vec a, double epsilon) {
		// Passes when the largest per-component difference is at most epsilon.
		return this.distLInf(a) <= epsilon;
	}

	@Override
	public String toString() {
		if (this.dimension() < 1) {
			return "Vec()";
		}

		final StringBuilder result = new StringBuilder();
		result.append("Vec(");
		result.append(this.get(1));
		// Output looks like Vec(1.0,2.0).
		for (int i = 2, length = this.dimension(); i <= length; i++) {
			result.append(',');
			result.append(this.get(i));
		}
		result.append(')');
		return result.toString();
	}
}
