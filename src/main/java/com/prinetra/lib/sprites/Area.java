/*
 * Holds texture coordinates for one or more frames of a texture region, written as eight floats
 * per frame into a flat array. A region can be cut into an sx by sy grid of equal frames, numbered
 * row-first or column-first by SplitDirection. Callers copy one frame's block into their own
 * buffer.
 */
package com.prinetra.lib.sprites;

public class Area {
    private final float[] textureCoordinates;

    /**
     * Single-frame region, for which getFrameCount returns 1.
     */
    Area(double left, double top, double right, double bottom) {
        this.textureCoordinates = new float[SpriteUtils.COORDINATES_PER_SPRITE];
        setFrameTextureCoordinates(0, (float)left, (float)top, (float)right, (float)bottom);
    }

    Area(double left, double top, double right, double bottom, SplitDirection direction, int sx, int sy) {
        this.textureCoordinates = new float[SpriteUtils.COORDINATES_PER_SPRITE * sx * sy];
        split(left, top, right, bottom, direction, sx, sy);
    }

    private void split(double left, double top, double right, double bottom, SplitDirection direction, int sx, int sy) {
        int frame = 0;
        // RIGHT_DOWN numbers frames row by row, so in a 2 by 2 grid frame 1 is cell (1,0);
        // DOWN_RIGHT makes frame 1 cell (0,1).
        if(direction == SplitDirection.RIGHT_DOWN) {
            for (int y = 0; y < sy; ++y) {
                for (int x = 0; x < sx; ++x) {
                    splitFrame(frame++, left, top, right, bottom, sx, sy, x, y);
                }
            }
        } else {
            for (int x = 0; x < sx; ++x) {
                for (int y = 0; y < sy; ++y) {
                    splitFrame(frame++, left, top, right, bottom, sx, sy, x, y);
                }
            }
        }
    }

    private void splitFrame(int frame, double left, double top, double right, double bottom, int sx, int sy, int x, int y) {
        // E.g. left 0, right 0.5 and sx 2 give a width of 0.25, so column 1 spans 0.25 to 0.5.
        double splitWidth = (right - left) / sx;
        double splitHeight = (bottom - top) / sy;
        setFrameTextureCoordinates(frame,
                (float)(splitWidth * x + left),
                (float)(splitHeight * y + top),
                (float)(splitWidth * (x + 1) + left),
                (float)(splitHeight * (y + 1) + top));
    }

    private void setFrameTextureCoordinates(int frame, float left, float top, float right, float bottom) {
        int idx = frame * SpriteUtils.COORDINATES_PER_SPRITE;
        // Corners are stored as u,v pairs in the order left-bottom, right-bottom, right-top,
        // left-top.
        textureCoordinates[idx + 0] = left;
        textureCoordinates[idx + 1] = bottom;
        textureCoordinates[idx + 2] = right;
        textureCoordinates[idx + 3] = bottom;
        textureCoordinates[idx + 4] = right;
        textureCoordinates[idx + 5] = top;
        textureCoordinates[idx + 6] = left;
        textureCoordinates[idx + 7] = top;
    }

    /**
     * Copies one frame's block; frame must be below getFrameCount, and dst must have room starting
     * at dstPos.
     */
    void copyTextureCoordinates(float[] dst, int dstPos, int frame) {
        System.arraycopy(textureCoordinates, frame * SpriteUtils.COORDINATES_PER_SPRITE, dst, dstPos, SpriteUtils.COORDINATES_PER_SPRITE);
    }

    public int getFrameCount() {
        return textureCoordinates.length / SpriteUtils.COORDINATES_PER_SPRITE;
    }

    public enum SplitDirection {
        RIGHT_DOWN, DOWN_RIGHT
    }
}
