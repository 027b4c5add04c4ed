/*
 * Geometry helpers: factories for fixed and mutable sizes, vectors and rects, plus functions
 * treating a rect as count equal cells along one axis. The centerX and centerY functions turn a
 * cell index into the cell's center coordinate. The index functions go the other way: they map a
 * coordinate to a cell index and return -1 outside the rect. The reverse variants count cells from
 * the right or top edge. The JvmName wrappers repeat the extensions as plain functions.
 */
package com.prinetra.lib.math

/**
 * clamp(5.0, 0.0, 3.0) gives 3.0.
 */
fun clamp(value: Double, minimum: Double, maximum: Double) =
        Math.max(minimum, Math.min(maximum, value))

fun nextRandomInt(until: Int) = Random.nextInt(until)

fun size(width: Double, height: Double): Size = FixedSize(width, height)

fun rect(left: Double, bottom: Double, right: Double, top: Double): Rect = FixedRect(left, bottom, right, top)

fun vec(x: Double, y: Double): Vec = FixedVec2(x, y)

fun vec(v: Vec): Vec = FixedVec2(v)

fun mutableSize(): MutableSize = MutableSize()

fun mutableVec2(x: Double = 0.0, y: Double = 0.0) = Vec2(x, y)

fun mutableVec2(v: Vec) = Vec2(v)

/**
 * With left 0, width 100, count 4 and index 1, each cell is 25 wide and the center is 0 + 25 +
 * 12.5 = 37.5.
 */
fun Rect.centerX(count: Int, index: Int) =
        (size.width / count).let { left + index * it + it * 0.5 }

fun Rect.centerY(count: Int, index: Int) =
        (size.height / count).let { bottom + index * it + it * 0.5 }

/**
 * The right edge alone would compute floor(count) = count, out of range, so it is mapped to the
 * last cell; pos 60 in width 100 with count 4 gives floor(2.4) = 2.
 */
fun Rect.indexX(count: Int, pos: Double) =
        if (pos == right) {
            count - 1
        } else {
            Math.floor((pos - left) / size.width * count)
                    .toInt()
                    .let { if (it !in 0 until count) -1 else it }
        }

/**
 * Measures from the right edge, so the left edge is the case that maps to count - 1.
 */
fun Rect.reverseIndexX(count: Int, pos: Double) =
        if (pos == left) {
            count - 1
        } else {
            Math.floor((right - pos) / size.width * count)
                    .toInt()
                    .let { if (it !in 0 until count) -1 else it }
        }

/**
 * Row 0 is at the top; the bottom edge maps to the last row.
 */
fun Rect.reverseIndexY(count: Int, pos: Double) =
        if (pos == bottom) {
            count - 1
        } else {
            Math.floor((top - pos) / size.height * count)
                    .toInt()
                    .let { if (it !in 0 until count) -1 else it }
        }

/**
 * Edges count as inside the rect.
 */
fun Rect.pointInRect(point: Vec) =
        !(point.x < left) && !(point.x > right) &&
                !(point.y < bottom) && !(point.y > top)

/**
 * JvmName keeps this JVM signature apart from the extension, which compiles to the same static
 * signature.
 */
@JvmName("pointInRectOf") fun pointInRect(rect: Rect, point: Vec) = rect.pointInRect(point)

@JvmName("centerXOf") fun centerX(rect: Rect, count: Int, index: Int) = rect.centerX(count, index)

@JvmName("centerYOf") fun centerY(rect: Rect, count: Int, index: Int) = rect.centerY(count, index)

@JvmName("indexXOf") fun indexX(rect: Rect, count: Int, pos: Double) = rect.indexX(count, pos)

@JvmName("reverseIndexYOf") fun reverseIndexY(rect: Rect, count: Int, pos: Double) = rect.reverseIndexY(count, pos)
