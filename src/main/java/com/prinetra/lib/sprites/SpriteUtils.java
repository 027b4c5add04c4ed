/*
 * Fixes the float layout of one sprite: 4 vertices of x and y, named both by index and by corner,
 * going counter-clockwise from the left bottom. It also builds the index array that splits each
 * quad into two triangles.
 */
package com.prinetra.lib.sprites;

public class SpriteUtils {
    /**
     * Offsets step by 2 because each vertex holds an x and a y within the sprite's 8-float block.
     */
    public static final int V0 = 0;
    public static final int V1 = 2;
    public static final int V2 = 4;
    public static final int V3 = 6;

    public static final int V0_X = V0;
    public static final int V0_Y = V0 + 1;
    public static final int V1_X = V1;
    public static final int V1_Y = V1 + 1;
    public static final int V2_X = V2;
    public static final int V2_Y = V2 + 1;
    public static final int V3_X = V3;
    public static final int V3_Y = V3 + 1;

    public static final int LEFT_BOTTOM = V0;
    public static final int RIGHT_BOTTOM = V1;
    public static final int RIGHT_TOP = V2;
    public static final int LEFT_TOP = V3;

    public static final int LEFT_BOTTOM_X = LEFT_BOTTOM;
    public static final int LEFT_BOTTOM_Y = LEFT_BOTTOM + 1;
    public static final int RIGHT_BOTTOM_X = RIGHT_BOTTOM;
    public static final int RIGHT_BOTTOM_Y = RIGHT_BOTTOM + 1;
    public static final int RIGHT_TOP_X = RIGHT_TOP;
    public static final int RIGHT_TOP_Y = RIGHT_TOP + 1;
    public static final int LEFT_TOP_X = LEFT_TOP;
    public static final int LEFT_TOP_Y = LEFT_TOP + 1;

    public static final int COORDINATES_PER_VERTEX = 2; //2D
    public static final int VERTEXES_PER_SPRITE = 4;
    public static final int COORDINATES_PER_SPRITE = COORDINATES_PER_VERTEX * VERTEXES_PER_SPRITE;
    public static final int INDEXES_PER_SPRITE = 6;

    /**
     * The quad is drawn as triangles (0,1,3) and (3,1,2): left-bottom, right-bottom, left-top,
     * then left-top, right-bottom, right-top.
     */
    private static final short INDEX1 = 0;
    private static final short INDEX2 = 1;
    private static final short INDEX3 = 3;
    private static final short INDEX4 = 3;
    private static final short INDEX5 = 1;
    private static final short INDEX6 = 2;

    /**
     * Example: spritesCount 2 gives [0,1,3,3,1,2,4,5,7,7,5,6].
     */
    public static short[] getSpriteIndexArray(int spritesCount) {
        int arraySize = spritesCount * INDEXES_PER_SPRITE;
        short[] res = new short[arraySize];

        short vertexCount = 0;
        for (int arrayIndex = 0; arrayIndex < arraySize; ) {
            res[arrayIndex++] = (short) (vertexCount + INDEX1);
            res[arrayIndex++] = (short) (vertexCount + INDEX2);
            res[arrayIndex++] = (short) (vertexCount + INDEX3);

            res[arrayIndex++] = (short) (vertexCount + INDEX4);
            res[arrayIndex++] = (short) (vertexCount + INDEX5);
            res[arrayIndex++] = (short) (vertexCount + INDEX6);
            // Each sprite's indices are offset by 4 vertices from the previous sprite's.
            vertexCount += VERTEXES_PER_SPRITE;
        }

        return res;
    }


}
