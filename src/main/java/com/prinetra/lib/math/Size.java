/*
 * Declares read access to a width and height, their halves, their ratio and orientation checks;
 * the nested Type enum names the two axes.
 */
package com.prinetra.lib.math;

public interface Size {
    double getWidth();

    double getHalfWidth();

    double getHeight();

    double getHalfHeight();

    double getAspect();

    boolean isPortrait();

    boolean isLandscape();

    enum Type { WIDTH, HEIGHT }
}
