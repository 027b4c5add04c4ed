/*
 * Wraps a GL object so callers pass typed enum values instead of raw integers: each enum's toGL
 * maps its constant to the matching OpenGL numeric value, and each wrapper method hands the
 * converted values straight to the corresponding gl call.
 */
package com.prinetra.lib.gl;

public class GL2 {
    public enum Cap {
        SCISSOR_TEST,
        DEPTH_TEST,
        CULL_FACE,
        BLEND;

        /**
         * The switch has a case for every constant, so the trailing throw is reached only if a
         * constant is added without a case; the other enums follow the same pattern.
         */
        public int toGL() {
            switch (this) {
                case SCISSOR_TEST:
                    return 3089;
                case DEPTH_TEST:
                    return 2929;
                case CULL_FACE:
                    return 2884;
                case BLEND:
                    return 3042;
            }
            throw new RuntimeException("GL2 Cap: unknown value: " + toString());
        }
    }

    public enum Target {
        GENERATE_MIPMAP_HINT;

        public int toGL() {
            switch (this) {
                case GENERATE_MIPMAP_HINT:
                    return 33170;
            }
            throw new RuntimeException("GL2 Target: unknown value: " + toString());
        }
    }

    public enum Mode {
        NICEST;

        public int toGL() {
            switch (this) {
                case NICEST:
                    return 4354;
            }
            throw new RuntimeException("GL2 Mode: unknown value: " + toString());
        }
    }

    public enum Factor {
        ONE,
        ONE_MINUS_SRC_ALPHA,
        /**
         * Used for both source and destination in setBlendFunc; SRC_ALPHA with ONE_MINUS_SRC_ALPHA
         * as destination gives standard alpha blending.
         */
        SRC_ALPHA;

        public int toGL() {
            switch (this) {
                case ONE:
                    return 1;
                case ONE_MINUS_SRC_ALPHA:
                    return 771;
                case SRC_ALPHA:
                    return 770;
            }
            throw new RuntimeException("GL2 Factor: unknown value: " + toString());
        }
    }

    public enum Param {
        MAX_TEXTURE_SIZE;

        public int toGL() {
            switch (this) {
                case MAX_TEXTURE_SIZE:
                    return 3379;
            }
            throw new RuntimeException("GL2 Param: unknown value: " + toString());
        }
    }

    private final GL gl;

    public GL2(final GL gl) {
        this.gl = gl;
    }

    public void setClearColor(final float r, final float g, final float b, final float a) {
        gl.glClearColor(r, g, b, a);
    }

    public void clear() {
        // color buffer bit
        gl.glClear(16384);
    }

    /**
     * Sets the color first so this clear already uses it; only the color buffer is cleared, and
     * depth needs clearDepthBuffer.
     */
    public void clear(final float r, final float g, final float b, final float a) {
        setClearColor(r, g, b, a);
        clear();
    }

    public void clearDepthBuffer() {
        // depth buffer bit
        gl.glClear(256);
    }

    public void enable(final Cap cap) {
        gl.glEnable(cap.toGL());
    }

    public void disable(final Cap cap) {
        gl.glDisable(cap.toGL());
    }

    /**
     * With one constant in each enum, the only call possible asks for the NICEST mipmap
     * generation.
     */
    public void hint(final Target target, final Mode mode) {
        gl.glHint(target.toGL(), mode.toGL());
    }

    public void setBlendFunc(final Factor src, final Factor dst) {
        gl.glBlendFunc(src.toGL(), dst.toGL());
    }

    /**
     * GL writes the queried value into result starting at offset, so the array needs room there,
     * for example one int for MAX_TEXTURE_SIZE.
     */
    public void getIntegerV(final Param param, final int[] result, final int offset) {
        gl.glGetIntegerv(param.toGL(), result, offset);
    }
}
