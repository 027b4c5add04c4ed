/*
 * Mutable two-dimensional vector whose modifying methods change x and y in place and return this,
 * so calls can be chained, e.g. v.set(a).sub(b).mul(0.5). Vec methods not written here come from
 * BaseVec. There is no Z component, and asking for it throws.
 */
package com.prinetra.lib.math;

public class Vec2 extends BaseVec {
    /**
     * These shared constants are typed as Vec, so the Vec2 mutators can't be called on them
     * without a cast.
     */
    public static final Vec O = new FixedVec2(0.0, 0.0);
    public static final Vec OX = new FixedVec2(1.0, 0.0);
    public static final Vec OY = new FixedVec2(0.0, 1.0);

    public double x, y;

    public Vec2() { }

    public Vec2(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public Vec2(Vec v) {
        this.x = v.getX();
        this.y = v.getY();
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public double getZ() {
        throw new RuntimeException("Vec2 не содержит координаты Z");
    }

    @Override
    public double get(int idx) {
        // Indices are 1-based here: 1 gives x, 2 gives y, and any other index throws.
        switch (idx) {
            case 1:
                return x;
            case 2:
                return y;
            default:
                throw new RuntimeException("Vec2 не содержит координаты "+idx);
        }
    }

    @Override
    public double len() {
        // An axis-aligned vector skips the square root and returns the absolute value of its other
        // component.
        if(x == 0.0)
            return Math.abs(y);
        else if(y == 0.0)
            return Math.abs(x);
        return Math.sqrt(x * x + y * y);
    }

    @Override
    public double len2() {
        return x * x + y * y;
    }

    @Override
    public double dot(Vec v) {
        return x * v.getX() + y * v.getY();
    }

    /**
     * Squared distance avoids the square root; e.g. from (1,1) to (4,5) it gives 9 + 16 = 25.
     */
    @Override
    public double dist2(Vec v) {
        double dX = x - v.getX();
        double dY = y - v.getY();
        return dX*dX + dY*dY;
    }

    @Override
    public double distLInf(Vec v) {
        // Chebyshev distance: the larger of the two absolute coordinate differences.
        return Math.max(Math.abs(x - v.getX()), Math.abs(y - v.getY()));
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public Vec2 set(double x, double y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public Vec2 set(Vec v) {
        this.x = v.getX();
        this.y = v.getY();
        return this;
    }

    public Vec2 zero() {
        this.x = 0.0;
        this.y = 0.0;
        return this;
    }

    public Vec2 add(double x, double y) {
        this.x += x;
        this.y += y;
        return this;
    }

    public Vec2 add(Vec v) {
        this.x += v.getX();
        this.y += v.getY();
        return this;
    }

    /**
     * Adds v scaled by ratio without changing v; e.g. (1,1) plus (2,0) with ratio 0.5 gives (2,1).
     */
    public Vec2 add(Vec v, double ratio) {
        this.x += v.getX() * ratio;
        this.y += v.getY() * ratio;
        return this;
    }

    public Vec2 sub(Vec v) {
        this.x -= v.getX();
        this.y -= v.getY();
        return this;
    }

    public Vec2 mul(double s) {
        this.x *= s;
        this.y *= s;
        return this;
    }

    /**
     * Scales the vector to unit length and returns its length from before scaling. A zero vector
     * is left as it is and 0 is returned, so there is no division by zero.
     */
    public double norm() {
        if(x == 0. && y == 0.)
            return 0.;

        double d = len();
        double inv = 1.0 / d;
        this.x *= inv;
        this.y *= inv;
        return d;
    }

    /**
     * Умножить на матрицу 4x4
     */
    public Vec2 transform(Matrix4 m) {
        // Delegates to the matrix and returns whatever its transform returns for this vector.
        return m.transform(this);
    }

    /**
     * Rotates counterclockwise, with y pointing up, by an angle in radians; an angle of 0 skips
     * the trigonometry.
     */
    public Vec2 rotate(double angle) {
        if(angle != 0.) {
            double cos = Math.cos(angle);
            double sin = Math.sin(angle);
            // The original values are kept because the new y must use the old x; e.g. (1,0)
            // rotated by pi/2 becomes about (0,1).
            double xx = x;
            double yy = y;
            this.x = xx * cos - yy * sin;
            this.y = xx * sin + yy * cos;
        }
        return this;
    }

    public boolean isZero() {
        return this.x == 0. && this.y == 0;
    }

    @Override
    public int dimension() {
        return 2;
    }
}
