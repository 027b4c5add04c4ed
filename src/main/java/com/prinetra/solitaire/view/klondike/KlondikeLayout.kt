/*
 * Extends the shared game-view layout with Klondike's three regions (foundations, stock and waste,
 * columns) and the geometry of the fanned waste cards, and leaves every concrete position to the
 * orientation subclasses. Hit testing in area first asks the base layout, then checks the region
 * rects in a fixed order. The subclass turns the point into a pile index within the matching
 * region, and area packs that index and the region kind into one integer.
 */
package com.prinetra.solitaire.view.klondike

import com.prinetra.lib.math.Rect
import com.prinetra.lib.math.Size
import com.prinetra.lib.math.Vec
import com.prinetra.lib.math.pointInRect
import com.prinetra.solitaire.controller.common.OverlapDirection
import com.prinetra.solitaire.view.common.GameViewLayout
import com.prinetra.solitaire.view.common.GameViewLayoutBuilder
import com.prinetra.solitaire.view.common.UNKNOWN_AREA

/**
 * Kept as a Double so the layout code can divide and multiply sizes by it without conversion.
 */
const val COLUMN_COUNT = 7.0

const val FOUNDATIONS_AREA = 1

const val STOCK_AREA = 2

const val COLUMNS_AREA = 3

/**
 * Number of opened waste cards.
 */
const val WASTE_OPEN_COUNT = 5

abstract class KlondikeLayout (builder: GameViewLayoutBuilder) : GameViewLayout(builder) {

    public abstract val foundationsRect: Rect

    public abstract val columnsRect: Rect

    public abstract val stockRect: Rect

    public abstract val wasteSize: Size

    public abstract val wasteStep0: Double

    public abstract val wasteStep: Vec

    public abstract val wasteDirection: OverlapDirection

    /**
     * Center of the waste seat.
     */
    public abstract val wasteSeatCenter: Vec

    public abstract val stockTarget1: Vec

    /**
     * Area code is the pile index * 10 + the area kind, or -1 if none.
     */
    override fun area (t: Vec) : Int {
        // Areas from the base layout take priority, so Klondike regions are only tested when the
        // base returns UNKNOWN_AREA.
        val area = super.area(t)
        if (area != UNKNOWN_AREA)
            return area
        if (pointInRect(foundationsRect, t)) {
            val foundationIndex = foundationIndex(t)
            // Foundation index 2 gives 2 * 10 + 1 = 21, and any index outside 0..3 falls back to
            // UNKNOWN_AREA.
            return if (foundationIndex >= 0 && foundationIndex < 4) foundationIndex * 10 + FOUNDATIONS_AREA else UNKNOWN_AREA
        }
        else if (pointInRect(stockRect, t)) {
            // The stock index is not range-checked here; both shown subclasses return only 0 or 1,
            // giving 2 or 12.
            return stockIndex(t) * 10 + STOCK_AREA
        }
        else if (pointInRect(columnsRect, t)) {
            val columnIndex = columnIndex(t)
            // Column 6 gives 6 * 10 + 3 = 63, and any index outside 0..6 gives UNKNOWN_AREA.
            return if (columnIndex >= 0 && columnIndex < 7) columnIndex * 10 + COLUMNS_AREA else UNKNOWN_AREA
        }
        else {
            return UNKNOWN_AREA
        }
    }

    protected abstract fun foundationIndex (t: Vec): Int

    protected abstract fun columnIndex (t: Vec): Int

    protected abstract fun stockIndex (t: Vec): Int

}
