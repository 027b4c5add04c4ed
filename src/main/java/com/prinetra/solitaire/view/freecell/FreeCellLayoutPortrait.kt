/*
 * Lays out portrait FreeCell with a top row holding four foundations at the left and four free
 * cells at the right. The eight columns fill the full width below, down to the first button row.
 * pileCenters holds cells at 0..3, foundations at 4..7 and columns at 8..15, all indexed left to
 * right as indexX does for hit tests. foundationsRect must be built first because the columns and
 * cells rectangles read it.
 */
package com.prinetra.solitaire.view.freecell

import com.prinetra.lib.collections.Lst
import com.prinetra.lib.collections.lstOf
import com.prinetra.lib.math.Rect
import com.prinetra.lib.math.Vec
import com.prinetra.lib.math.centerX
import com.prinetra.lib.math.indexX
import com.prinetra.lib.math.rect
import com.prinetra.lib.math.vec
import com.prinetra.solitaire.view.common.GameViewLayoutBuilder

class FreeCellLayoutPortrait(builder: GameViewLayoutBuilder) : FreeCellLayout(builder) {

    override val newGameScoreCenter: Vec = vec(0.0, 0.0)

    override val foundationsRect: Rect = run {
        val l = layoutRect.left
        // The top row is one card plus one margin tall.
        val b = layoutRect.top - margin - cardSize.height
        val r = layoutRect.left + margin * 4.0 + cardSize.width * 4.0
        val t = layoutRect.top
        return@run rect(l, b, r, t)
    }

    override val columnsRect: Rect = run {
        val l = layoutRect.left
        val b = buttons1Rect.top
        val r = layoutRect.right
        // The columns start exactly where the top row ends.
        val t = foundationsRect.bottom
        return@run rect(l, b, r, t)
    }

    override val cellsRect: Rect = run {
        // The cells take four card-plus-margin slots against the right edge, sharing the
        // foundations' vertical bounds.
        val l = (layoutRect.right - margin * 4.0) - cardSize.width * 4.0
        val b = foundationsRect.bottom
        val r = layoutRect.right
        val t = foundationsRect.top
        return@run rect(l, b, r, t)
    }

    override val pileCenters: Lst<Vec> = lstOf(16) { i ->
        if (i < 4) {
            vec(centerX(cellsRect, 4, i), cellsRect.center.y)
        } else if (i < 8) {
            vec(centerX(foundationsRect, 4, i - 4), foundationsRect.center.y)
        } else {
            // The centre of a column's first card lies half a margin plus half a card below the
            // top row.
            vec(centerX(columnsRect, COLUMN_COUNT.toInt(), i - 8), columnsRect.top - margin * 0.5 - cardSize.halfHeight)
        }
    }

    override fun columnIndex(t: Vec): Int {
        return indexX(columnsRect, COLUMN_COUNT.toInt(), t.x)
    }

    override fun cellIndex(t: Vec): Int {
        return indexX(cellsRect, 4, t.x)
    }

    override fun foundationIndex(t: Vec): Int {
        return indexX(foundationsRect, 4, t.x)
    }

}
