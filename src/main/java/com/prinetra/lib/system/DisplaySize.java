/*
 * Immutable width and height, in the Unit the caller requested.
 */
package com.prinetra.lib.system;

public class DisplaySize {

    public final double width;
    public final double height;

    public DisplaySize(double width, double height) {
        this.width = width;
        this.height = height;
    }
}
