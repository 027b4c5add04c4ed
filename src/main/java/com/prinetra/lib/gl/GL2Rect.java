/*
 * Rectangle that applies itself to GL as the viewport or the scissor box, passing left and bottom
 * as the lower-left corner plus width and height, each truncated to int.
 */
package com.prinetra.lib.gl;

import com.prinetra.lib.math.DiscreteRect;

public class GL2Rect extends DiscreteRect {
    private final GL gl;

    public GL2Rect(final GL gl) {
        this.gl = gl;
    }

    public void viewport() {
        gl.glViewport(
                (int) getLeft(),
                (int) getBottom(),
                (int) getSize().getWidth(),
                (int) getSize().getHeight());
    }

    public void scissor() {
        gl.glScissor(
                (int) getLeft(),
                (int) getBottom(),
                (int) getSize().getWidth(),
                (int) getSize().getHeight());
    }
}
