/*
 * Holds a width and height as half extents plus a cached width-to-height ratio. Every setter
 * rewrites the ratio from the stored halves, so the getters and the portrait or landscape checks
 * match the latest call. Full sizes are derived by doubling the halves.
 */
package com.prinetra.lib.math;

public class MutableSize implements Size {
    /**
     * Until a setter runs, both halves and the aspect are 0, so isPortrait reports true.
     */
    private double halfWidth, halfHeight;
    private double aspect;

    public void set(double width, double height) {
        this.halfWidth = width * 0.5;
        this.halfHeight = height * 0.5;
        // E.g. 1920 by 1080 gives halves 960 and 540 and an aspect of about 1.78, which
        // isLandscape reports as landscape.
        this.aspect = width / height;
    }

    public void set(Size size) {
        this.halfWidth = size.getHalfWidth();
        this.halfHeight = size.getHalfHeight();
        this.aspect = size.getAspect();
    }

    public void setHalf(double halfWidth, double halfHeight) {
        this.halfWidth = halfWidth;
        this.halfHeight = halfHeight;
        this.aspect = halfWidth / halfHeight;
    }

    public void setWidth(double width) {
        this.halfWidth = width * 0.5;
        // The aspect uses the stored half height, so if the height is still 0 the double division
        // yields an infinite ratio.
        this.aspect = halfWidth / halfHeight;
    }

    public void setHeight(double height) {
        this.halfHeight = height * 0.5;
        this.aspect = halfWidth / halfHeight;
    }

    @Override
    public double getWidth() {
        return halfWidth * 2.;
    }

    @Override
    public double getHalfWidth() {
        return halfWidth;
    }

    @Override
    public double getHeight() {
        return halfHeight * 2.;
    }

    @Override
    public double getHalfHeight() {
        return halfHeight;
    }

    @Override
    public double getAspect() {
        return aspect;
    }

    @Override
    public boolean isPortrait() {
        // A square, whose aspect is exactly 1, counts as portrait and not as landscape.
        return aspect <= 1.;
    }

    @Override
    public boolean isLandscape() {
        return aspect > 1.0;
    }

    @Override
    public boolean equals(Object o) {
        if(o == null)
            return false;
        if(o instanceof Size) {
            // Compares only the half extents against any Size implementation; the aspect is not
            // compared.
            return halfWidth == ((Size)o).getHalfWidth() && halfHeight == ((Size)o).getHalfHeight();
        }
        return false;
    }
}
