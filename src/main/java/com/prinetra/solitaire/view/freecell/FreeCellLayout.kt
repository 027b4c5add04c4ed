/*
 * Turns a touch point into a FreeCell area code. The base layout's own areas are tried first, then
 * the foundations, cells and columns rectangles. Each rectangle hands the point to an
 * orientation-specific subclass method that returns the slot index. An index outside the slot
 * range for that kind counts as a miss. The subclasses also supply the three rectangles
 * themselves.
 */
package com.prinetra.solitaire.view.freecell

import com.prinetra.lib.math.Rect
import com.prinetra.lib.math.Vec
import com.prinetra.lib.math.pointInRect
import com.prinetra.solitaire.view.common.GameViewLayout
import com.prinetra.solitaire.view.common.GameViewLayoutBuilder
import com.prinetra.solitaire.view.common.UNKNOWN_AREA

const val FOUNDATIONS_AREA = 1

const val CELLS_AREA = 2

const val COLUMNS_AREA = 3

const val COLUMN_COUNT = 8.0

abstract class FreeCellLayout(builder: GameViewLayoutBuilder) : GameViewLayout(builder) {

    abstract val foundationsRect: Rect
    abstract val columnsRect: Rect
    abstract val cellsRect: Rect

    // Area code is index * 10 + area kind; -1 when nothing is hit
    override fun area(t: Vec): Int {
        // Areas the base layout recognises take priority over the three pile rectangles.
        val r = super.area(t)
        if (r != UNKNOWN_AREA) {
            return r
        }
        // Rectangles are tested in a fixed order, so a point in an overlap goes to the first
        // match; a bad index there returns UNKNOWN_AREA without trying later rectangles.
        if (pointInRect(foundationsRect, t)) {
            val i = foundationIndex(t)
            return if (i in 0..3) i * 10 + FOUNDATIONS_AREA else UNKNOWN_AREA
        }
        if (pointInRect(cellsRect, t)) {
            val i = cellIndex(t)
            return if (i in 0..3) i * 10 + CELLS_AREA else UNKNOWN_AREA
        }
        if (pointInRect(columnsRect, t)) {
            val i = columnIndex(t)
            // Example: column 5 gives 5 * 10 + 3 = 53; an index outside 0..7 falls through to
            // UNKNOWN_AREA.
            if (i in 0..7) {
                return i * 10 + COLUMNS_AREA
            }
        }
        return UNKNOWN_AREA
    }

    protected abstract fun foundationIndex(t: Vec): Int

    protected abstract fun columnIndex(t: Vec): Int

    protected abstract fun cellIndex(t: Vec): Int


}
