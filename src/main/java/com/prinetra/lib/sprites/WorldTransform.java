/*
 * Relates three rectangles: the world rect, the screen rect in pixels and the fixed -1..1 GL rect.
 * setScreenSize() sets the screen and its viewport and has to run before setWorldWidth(), which
 * takes the aspect from the screen. The direct matrix is built from the world and GL rects, the
 * inverse from the screen and world rects.
 */
package com.prinetra.lib.sprites;

import com.prinetra.lib.gl.GL;
import com.prinetra.lib.gl.GL2Rect;
import com.prinetra.lib.math.FixedRect;
import com.prinetra.lib.math.Matrix4;
import com.prinetra.lib.math.MutableRect;
import com.prinetra.lib.math.Rect;

public class WorldTransform implements Transform {

    private static final Rect glRect = new FixedRect(-1.0, -1.0, 1.0, 1.0);
    public final MutableRect world = new MutableRect();
    public final GL2Rect screen;

    public WorldTransform(GL gl) {
        screen = new GL2Rect(gl);
    }

    public void setScreenSize(int width, int height) {
        screen.setWithSize(0.0, 0.0, width, height);
        screen.viewport();
    }

    public void setWorldWidth(double width) {
        world.setWithAspect(0.0, 0.0, width, screen.getSize().getAspect());
    }

    @Override
    public void updateDirectMatrix(Matrix4 direct) {
        direct.transform2d(world, glRect);
    }

    @Override
    public void updateInverseMatrix(Matrix4 inverse) {
        inverse.transform2d(screen, world);
    }
}
