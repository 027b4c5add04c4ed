/*
 * Builds arrays of textured quads one slot at a time: area() fills a slot's texture coordinates,
 * size() and move() fill its vertex positions, and add() closes the slot and steps to the next.
 * Every setter and clip method writes indices startIndex to startIndex+7 of the open slot, so each
 * must run before add(). Vertices made by size() are ordered (-hW,-hH), (hW,-hH), (hW,hH),
 * (-hW,hH). length grows to include the open slot as soon as any writer touches it, and the
 * package-private getters hand both arrays to drawing code.
 */
package com.prinetra.lib.sprites;

import com.prinetra.lib.math.Size;
import com.prinetra.lib.math.Vec;

public class Sprites {

    /**
     * Number of slots holding data, counting the open slot once a writer has touched it;
     * ensureLength() raises it to current + 1.
     */
    private int length = 0;
    /**
     * Index of the open slot; only add() advances it.
     */
    private int current = 0;

    /**
     * Float offset of the open slot in both arrays, kept at current times COORDINATES_PER_SPRITE
     * by add() and clear().
     */
    private int startIndex = 0;
    private final int capacity;

    /**
     * Vertex positions, x then y for each vertex, as the move() loop reads them.
     */
    private final float[] coordinates;
    private final float[] textureCoordinates;

    public Sprites(int capacity) {
        // Capacities above 16384 are refused, the same limit add() checks.
        if (capacity > 16384) {
            throw new RuntimeException("Sprites: capacity = " + capacity + " must be <= " + 16384);
        }
        this.capacity = capacity;
        int arraySize = capacity * SpriteUtils.COORDINATES_PER_SPRITE;
        coordinates = new float[arraySize];
        textureCoordinates = new float[arraySize];
    }

    public int getLength() {
        return length;
    }

    /**
     * Resets the counters only; old floats stay in the arrays until later writers overwrite them
     * slot by slot.
     */
    public void clear() {
        length = 0;
        current = 0;
        startIndex = 0;
    }

    // MUST call after each coordinates set
    public Sprites add() {
        // This checks the fixed 16384 limit, not capacity; capacity is enforced by ensureLength()
        // when the next slot is written.
        if (current >= 16384) {
            throw new IllegalArgumentException("Sprites.add: max length = " + 16384);
        } else {
            ++current;
        }
        startIndex += SpriteUtils.COORDINATES_PER_SPRITE;
        return this;
    }

    /**
     * Every writer calls this first. When the open slot is at or past length, length becomes
     * current + 1; with capacity 10 and current 10, 11 slots would be needed, so it throws.
     */
    private void ensureLength() {
        if (current >= length) {
            if ((current + 1) <= capacity) {
                length = current + 1;
            } else {
                int value = current + 1;
                throw new RuntimeException("Sprites: capacity < value. capacity = " + capacity + ", value = " + value);
            }
        }
    }

    public Sprites area(double left, double top, double right, double bottom) {
        ensureLength();
        float x0 = (float) left;
        // Vertices 0 and 1 get bottom as texture y, and vertices 2 and 3 get top, as in Area.
        float y0 = (float) bottom;
        float x1 = (float) right;
        float y1 = (float) top;
        textureCoordinates[startIndex + 0] = x0; textureCoordinates[startIndex + 1] = y0;
        textureCoordinates[startIndex + 2] = x1; textureCoordinates[startIndex + 3] = y0;
        textureCoordinates[startIndex + 4] = x1; textureCoordinates[startIndex + 5] = y1;
        textureCoordinates[startIndex + 6] = x0; textureCoordinates[startIndex + 7] = y1;
        return this;
    }

    public Sprites area(Area area, int frame) {
        ensureLength();
        // Passes the open slot's offset and the frame so Area fills this slot's texture
        // coordinates.
        area.copyTextureCoordinates(textureCoordinates, startIndex, frame);
        return this;
    }

    public Sprites area(Area area) {
        return area(area, 0);
    }

    /**
     * Overwrites any earlier positions with a quad centred on the origin, so it must come before
     * move(); hW 2 and hH 1 give corners (-2,-1), (2,-1), (2,1), (-2,1).
     */
    public Sprites size(double hW, double hH) {
        ensureLength();
        float x0 = (float) -hW;
        float y0 = (float) -hH;
        float x1 = (float) hW;
        float y1 = (float) hH;
        coordinates[startIndex + 0] = x0; coordinates[startIndex + 1] = y0;
        coordinates[startIndex + 2] = x1; coordinates[startIndex + 3] = y0;
        coordinates[startIndex + 4] = x1; coordinates[startIndex + 5] = y1;
        coordinates[startIndex + 6] = x0; coordinates[startIndex + 7] = y1;
        return this;
    }

    /**
     * Adds the offset to every vertex of the open slot, so two calls move twice; after size(2,1),
     * move(5,0) turns (-2,-1) into (3,-1).
     */
    public Sprites move(double dX, double dY) {
        ensureLength();
        for (int i = 0; i < SpriteUtils.COORDINATES_PER_SPRITE; i += SpriteUtils.COORDINATES_PER_VERTEX) {
            coordinates[startIndex + i] = (float) (coordinates[startIndex + i] + dX);
            coordinates[startIndex + i + 1] = (float) (coordinates[startIndex + i + 1] + dY);
        }
        return this;
    }

    /**
     * Swaps vertex 0 with vertex 2 and vertex 1 with vertex 3 but leaves texture coordinates in
     * place, so the image is drawn turned by half a turn; (-2,-1) now holds what (2,1) held.
     */
    private void rotate180() {
        float x0, y0 , x1, y1;
        x0 = coordinates[startIndex + 0]; y0 = coordinates[startIndex + 1];
        x1 = coordinates[startIndex + 2]; y1 = coordinates[startIndex + 3];

        coordinates[startIndex + 0] = coordinates[startIndex + 4];
        coordinates[startIndex + 1] = coordinates[startIndex + 5];
        coordinates[startIndex + 2] = coordinates[startIndex + 6];
        coordinates[startIndex + 3] = coordinates[startIndex + 7];

        coordinates[startIndex + 4] = x0; coordinates[startIndex + 5] = y0;
        coordinates[startIndex + 6] = x1; coordinates[startIndex + 7] = y1;
    }

    public Sprites size(Size size) {
        return size(size.getHalfWidth(), size.getHalfHeight());
    }

    public Sprites move(Vec vec) {
        return move(vec.getX(), vec.getY());
    }

    /**
     * size() resets positions, so move() has to follow it; the slot stays open until an add
     * overload closes it.
     */
    public void set(Area area, Size size, Vec pos) {
        area(area);
        size(size);
        move(pos);
    }

    private void setReverse(Area area, Size size, Vec pos) {
        area(area);
        size(size);
        move(pos);
        rotate180();
    }

    public void set(Area area, int frame, Size size, Vec pos) {
        area(area, frame);
        size(size);
        move(pos);
    }

    /**
     * Fills the open slot and closes it, so the next writer starts a new sprite.
     */
    public void add(Area area, Size size, Vec pos) {
        set(area, size, pos);
        add();
    }

    public void addReverse(Area area, Size size, Vec pos) {
        setReverse(area, size, pos);
        add();
    }

    public void add(Area area, int frame, Size size, Vec pos) {
        set(area, frame, size, pos);
        add();
    }

    /**
     * Keeps the vertex-3 edge and makes the quad `height` tall, scaling the texture span to match.
     * With a full height of 2 and height 0.5, a quarter of the span stays. A zero-height quad gives
     * an infinite or NaN ratio. Call after size() and area(), before add().
     */
    public Sprites clipBottom(double height) {
        ensureLength();
        // Vertex 3 y minus vertex 0 y, which is 2 for a quad from size(1,1).
        float fullHeight = coordinates[startIndex + 7] - coordinates[startIndex + 1];
        float textureFullHeight = textureCoordinates[startIndex + 7] - textureCoordinates[startIndex + 1];
        float textureBottom = textureCoordinates[startIndex + 7] - (float) (height / fullHeight * textureFullHeight);
        textureCoordinates[startIndex + 1] = textureBottom;
        textureCoordinates[startIndex + 3] = textureBottom;
        // Vertices 0 and 1 move to height below vertex 3; with a top of 1 and height 0.5 they land
        // at 0.5.
        coordinates[startIndex + 1] = coordinates[startIndex + 7] - (float) height;
        coordinates[startIndex + 3] = coordinates[startIndex + 1];
        return this;
    }

    /**
     * Keeps the vertex-0 edge and makes the quad `width` wide. With a full width of 4 and width 1,
     * the first quarter of the texture width stays.
     */
    public Sprites clipRight(double width) {
        ensureLength();
        // Width is read from vertices 2 and 3, while the new edge is placed from vertex 0; x from
        // -2 to 2 with width 1 puts vertices 1 and 2 at -1.
        float fullWidth = coordinates[startIndex + 4] - coordinates[startIndex + 6];
        float textureFullWidth = textureCoordinates[startIndex + 4] - textureCoordinates[startIndex + 6];
        float textureRight = textureCoordinates[startIndex] + (float) (width / fullWidth * textureFullWidth);
        textureCoordinates[startIndex + 2] = textureRight;
        textureCoordinates[startIndex + 4] = textureRight;
        coordinates[startIndex + 2] = coordinates[startIndex] + (float) width;
        coordinates[startIndex + 4] = coordinates[startIndex + 2];
        return this;
    }

    /**
     * Returns the backing array itself, not a copy; only the first getLength() slots hold data
     * written since clear().
     */
    float[] coordinates() {
        return coordinates;
    }

    float[] textureCoordinates() {
        return textureCoordinates;
    }

}
