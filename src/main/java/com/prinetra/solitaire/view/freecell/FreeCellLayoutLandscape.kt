/*
 * Lays out landscape FreeCell from left to right after the buttons: a vertical stack of four
 * foundations, then the eight columns, then four free cells stacked at the right edge. Spare width
 * is split into gaps. The rectangles are built in declaration order because columnsRect reads
 * foundationsRect. pileCenters holds 16 centres: cells at 0..3, foundations at 4..7 and columns at
 * 8..15. Within each stack the pile index runs opposite to centerY's slot index, through 3 - i and
 * 7 - i, and hit tests use reverseIndexY to match.
 */
package com.prinetra.solitaire.view.freecell

import com.prinetra.lib.collections.Lst
import com.prinetra.lib.collections.lstOf
import com.prinetra.lib.math.Rect
import com.prinetra.lib.math.Vec
import com.prinetra.lib.math.centerX
import com.prinetra.lib.math.centerY
import com.prinetra.lib.math.indexX
import com.prinetra.lib.math.rect
import com.prinetra.lib.math.reverseIndexY
import com.prinetra.lib.math.vec
import com.prinetra.solitaire.view.common.GameViewLayoutBuilder

class FreeCellLayoutLandscape(builder: GameViewLayoutBuilder) : FreeCellLayout(builder) {

    override val newGameScoreCenter: Vec = vec(0.0, 0.0)

    override val foundationsRect: Rect = run {
        // This is the width left after the button, one margin and ten card-plus-margin slots,
        // split into three gaps. A negative value is clamped to zero. Example: width 1200, button
        // 100, margin 10 and card 90 give (1200 - 1110) / 3 = 30.
        val horizontalSpace = (layoutRect.size.width - (buttonSize.width + margin + (cardSize.width + margin) * 10.0)) / 3.0
        val gap = if (horizontalSpace < 0.0) 0.0 else horizontalSpace
        val l = buttons2Rect.right + gap
        // The bottom sits four cards and four margins below the top, which fits four stacked
        // foundations.
        val b = layoutRect.top - margin * 4.0 - cardSize.height * 4.0
        val r = (buttons2Rect.right + gap) + margin * 1.0 + cardSize.width
        val t = layoutRect.top
        return@run rect(l, b, r, t)
    }

    override val columnsRect: Rect = run {
        // This repeats the gap calculation from foundationsRect, so both rectangles use the same
        // spacing.
        val horizontalSpace = (layoutRect.size.width - (buttonSize.width + margin + (cardSize.width + margin) * 10.0)) / 3.0
        val gap = if (horizontalSpace < 0.0) 0.0 else horizontalSpace
        val l = foundationsRect.right + gap
        val b = layoutRect.bottom
        // The rectangle is wide enough for eight card-plus-margin slots.
        val r = (foundationsRect.right + gap) + margin * COLUMN_COUNT + cardSize.width * COLUMN_COUNT
        val t = layoutRect.top
        return@run rect(l, b, r, t)
    }

    override val cellsRect: Rect = run {
        // Free cells sit flush against the right edge in a strip one card plus one margin wide.
        val l = (layoutRect.right - margin * 1.0) - cardSize.width
        val b = layoutRect.top - margin * 4.0 - cardSize.height * 4.0
        val r = layoutRect.right
        val t = layoutRect.top
        return@run rect(l, b, r, t)
    }

    override val pileCenters: Lst<Vec> = lstOf(16) { i ->
        if (i < 4) {
            vec(cellsRect.center.x, centerY(cellsRect, 4, 3 - i))
        } else if (i < 8) {
            vec(foundationsRect.center.x, centerY(foundationsRect, 4, 7 - i))
        } else {
            // The centre of a column's first card lies half a margin plus half a card below the
            // top of the columns area.
            vec(centerX(columnsRect, COLUMN_COUNT.toInt(), i - 8), columnsRect.top - margin * 0.5 - cardSize.halfHeight)
        }
    }

    override fun columnIndex(t: Vec): Int {
        return indexX(columnsRect, COLUMN_COUNT.toInt(), t.x)
    }

    override fun cellIndex(t: Vec): Int {
        // Uses reverseIndexY so the index matches the 3 - i order used for the pile centres.
        return reverseIndexY(cellsRect, 4, t.y)
    }

    override fun foundationIndex(t: Vec): Int {
        return reverseIndexY(foundationsRect, 4, t.y)
    }

}
