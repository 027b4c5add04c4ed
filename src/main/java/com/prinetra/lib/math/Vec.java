/*
 * Declares read-only vector operations: component access, lengths, dot product, several distance
 * measures, angle and tolerance comparison. EPSILON is a shared tolerance of 1e-8.
 */
package com.prinetra.lib.math;

public interface Vec {
    double EPSILON = 0.00000001d;

    double getX();

    double getY();

    double getZ();

    double get(int idx);

    double len();

    double len2();

    double dot(Vec v);

    double dist(Vec v);

    double dist2(Vec v);

    double distL1(Vec v);

    double distLInf(Vec v);

    double angle(Vec v);

    int dimension();

    boolean epsilonEquals(Vec v);

    boolean epsilonEquals(Vec v, double epsilon);
}
