/*
 * 4x4 transform stored as 16 doubles in column-major order, with the x/y translation at indices 12
 * and 13 and a float copy for GL that is refreshed lazily. The multiply helpers touch only the 2D
 * part: the upper-left 2x2 block and the translation. Chained builders post-multiply, so the last
 * call in a chain is applied to a point first.
 */
package com.prinetra.lib.math;

public class Matrix4 {
	private static final int XX = 0;
	private static final int YX = 1;
	private static final int XY = 4;
	private static final int YY = 5;
	private static final int DX = 12;
	private static final int DY = 13;
	private static final int MATRIX_ARRAY_SIZE = 16;
	private static final int MATRIX_DIMENSION = 4;
	private static final int DIAGONAL_INTERVAL = MATRIX_DIMENSION + 1;

	/**
	 * Set by every write to mat4; mat4f() rebuilds the float copy only while this is true.
	 */
	private boolean                  dirty;
	private final float[]            mat4f;
	private final double[]           mat4;

	public Matrix4() {
		this.mat4  = new double[MATRIX_ARRAY_SIZE];
		this.mat4f = new float[MATRIX_ARRAY_SIZE];
		this.identity();
	}

	/**
	 * Returns the same array every time; its contents change only after a later write followed by
	 * another call.
	 */
	public float[] mat4f() {
		if (this.dirty) {
			this.dirty = false;
			for (int i = 0; i < MATRIX_ARRAY_SIZE; i++) {
				this.mat4f[i] = (float)this.mat4[i];
			}
		}
		return this.mat4f;
	}

	public Matrix4 identity() {
		this.dirty = true;
		for (int i = 0; i < MATRIX_ARRAY_SIZE; i++) {
			this.mat4[i] = 0;
		}
		// A stride of 5 reaches indices 0, 5, 10 and 15, the main diagonal.
		for (int i = 0; i < MATRIX_ARRAY_SIZE; i += DIAGONAL_INTERVAL) {
			this.mat4[i] = 1;
		}
		return this;
	}

	/**
	 * Computes current × new for 2D affine maps. The current entries arrive as arguments, so
	 * writing the results into m in place cannot corrupt later terms. Example: a translation of
	 * (5,0) times a scale of 2 gives XX = 2 and DX = 5, mapping x to 2x+5.
	 */
	private static void mul2d(
			final double[] m,
			final double xx, final double xy, final double yx, final double yy, final double dx, final double dy,
			final double nxx, final double nxy, final double nyx, final double nyy, final double ndx, final double ndy) {
		m[XX] = xx * nxx + xy * nyx;
		m[YX] = yx * nxx + yy * nyx;

		m[XY] = xx * nxy + xy * nyy;
		m[YY] = yx * nxy + yy * nyy;

		m[DX] = xx * ndx + xy * ndy + dx;
		m[DY] = yx * ndx + yy * ndy + dy;
	}

	private Matrix4 mul2d(final double xx, final double xy, final double yx, final double yy, final double dx, final double dy) {
		this.dirty = true;
		mul2d(this.mat4, this.mat4[XX], this.mat4[XY], this.mat4[YX], this.mat4[YY], this.mat4[DX], this.mat4[DY], xx, xy, yx, yy, dx, dy);
		return this;
	}

	private Matrix4 move2d(final double dx, final double dy) {
		return this.mul2d(1, 0, 0, 1, dx, dy);
	}

	private Matrix4 move2d(final Vec vec2, final double scale) {
		return this.mul2d(1, 0, 0, 1, vec2.getX() * scale, vec2.getY() * scale);
	}

	private Matrix4 scale2d(final double sx, final double sy) {
		return this.mul2d(sx, 0, 0, sy, 0, 0);
	}

	public void set(final Matrix4 mat) {
		System.arraycopy(mat.mat4, 0, this.mat4, 0, MATRIX_ARRAY_SIZE);
		this.dirty = true;
	}

	/**
	 * Composes onto the matrix's current contents without resetting to identity. It maps the from
	 * center to the to center and scales by the ratio of half extents. Example: from center (0,0)
	 * with half width 1, to center (10,0) with half width 2: x = 1 becomes 2, then 12.
	 */
	public void transform2d(final Rect from, final Rect to) {
		final double scaleX = to.getSize().getHalfWidth() / from.getSize().getHalfWidth();
		final double scaleY = to.getSize().getHalfHeight() / from.getSize().getHalfHeight();
		this
			.move2d(to.getCenter(), 1)
			.scale2d(scaleX, scaleY)
			.move2d(from.getCenter(), -1)
		;
	}

	/**
	 * Resets to identity first, then maps old_x to new_x and scales by the ratio of the sizes.
	 * Example: old width 2 at x 1, new width 4 at x 10: x 1 maps to 10 and x 3 maps to 14.
	 */
	public void transition2d(final double old_width, final double old_height, final double old_x, final double old_y, final double new_width, final double new_height, final double new_x, final double new_y) {
		this
			.identity()
			.move2d(new_x, new_y)
			.scale2d(new_width / old_width, new_height / old_height)
			.move2d(-old_x, -old_y)
			;
	}

	/**
	 * Writes the result back into the given vector and returns that same vector.
	 */
	Vec2 transform(final Vec2 vec2) {
		return vec2.set(
			this.mat4[XX] * vec2.getX() + this.mat4[XY] * vec2.getY() + this.mat4[DX],
			this.mat4[YX] * vec2.getX() + this.mat4[YY] * vec2.getY() + this.mat4[DY]
		);
	}
}
