/*
 * Declares a rectangle contract: four edges, size, center, overlap with another rectangle and
 * point containment.
 */
package com.prinetra.lib.math;

public interface Rect {
    Size getSize();

    double getLeft();

    double getRight();

    double getTop();

    double getBottom();

    Vec getCenter();

    boolean intersect(Rect other);

    boolean vecInRect(Vec v);

}
