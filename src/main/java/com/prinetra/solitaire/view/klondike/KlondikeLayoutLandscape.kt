/*
 * Places the Klondike piles for landscape screens as three vertical bands: foundations next to the
 * button strip, the columns beside them, and the stock pinned to the right edge. The init block
 * builds the rects first, and every later property reads them, so their order matters. Hit testing
 * then turns a point in each rect back into a slot index that mirrors the slot order used for
 * pileCenters.
 */
package com.prinetra.solitaire.view.klondike

import com.prinetra.lib.collections.lstOf
import com.prinetra.lib.math.Rect
import com.prinetra.lib.math.Vec
import com.prinetra.lib.math.centerX
import com.prinetra.lib.math.centerY
import com.prinetra.lib.math.indexX
import com.prinetra.lib.math.rect
import com.prinetra.lib.math.reverseIndexY
import com.prinetra.lib.math.size
import com.prinetra.lib.math.vec
import com.prinetra.solitaire.controller.common.OverlapDirection
import com.prinetra.solitaire.view.common.GameViewLayoutBuilder

public class KlondikeLayoutLandscape (builder: GameViewLayoutBuilder) : KlondikeLayout(builder) {
    override val foundationsRect: Rect
    override val columnsRect: Rect
    override val stockRect: Rect

    init {
        // Spare horizontal space, split into three gaps
        var horizontalSpace = (layoutRect.size.width - (buttonSize.width + margin + (cardSize.width + margin) * (COLUMN_COUNT + 2))) / 3
        // Clamping stops negative gaps from pulling the bands into each other when the screen is
        // narrower than the content.
        if (horizontalSpace < 0.0) {
            horizontalSpace = 0.0
        }
        // One card wide and four card rows tall, hanging down from the layout top.
        foundationsRect = rect (
            buttons2Rect.right + horizontalSpace,
            layoutRect.top - 4 * margin - 4 * cardSize.height,
            buttons2Rect.right + horizontalSpace + margin + cardSize.width,
            layoutRect.top,
        )
        // Full layout height and seven card widths plus seven margins wide.
        columnsRect = rect (
            foundationsRect.right + horizontalSpace,
            layoutRect.bottom,
            foundationsRect.right + horizontalSpace + margin * (COLUMN_COUNT) + cardSize.width * (COLUMN_COUNT),
            layoutRect.top,
        )
        // Same height as the foundations band, flush with the right edge.
        stockRect = rect (
            layoutRect.right - margin - cardSize.width,
            layoutRect.top - 4 * margin - 4 * cardSize.height,
            layoutRect.right,
            layoutRect.top)
    }

    /**
     * Thirteen centers: indices 0 and 1 lie in the stock rect, 2..5 in the foundations and 6..12
     * in the columns.
     */
    final override val pileCenters = lstOf(13) { i ->
        when (i) {
            0 -> vec (
                stockRect.center.x,
                stockRect.centerY(4, 1),
            )

            1 -> vec (
                stockRect.center.x,
                stockRect.centerY(4, 3),
            )

            in 2..5 -> vec (
                foundationsRect.center.x,
                foundationsRect.centerY(4, 5 - i),
            )

            else -> vec (
                columnsRect.centerX(7, i - 6),
                columnsRect.top - 1/2.0 * margin - cardSize.halfHeight,
            )
        }
    }

    override val newGameScoreCenter = vec(stockRect.center)

    override val wasteSize =
        size(cardSize.width + 0.9 * margin, 2 * cardSize.height + 1.9 * margin)

    /**
     * Five open cards span one card height plus a margin, which makes four gaps; a height of 120
     * with margin 10 gives 130 / 4 = 32.5.
     */
    override val wasteStep0 =
        (cardSize.height + margin) / (WASTE_OPEN_COUNT - 1)

    /**
     * The negative y makes the waste fan downward.
     */
    override val wasteStep =
        vec(0.0, -wasteStep0)

    override val wasteDirection =
        OverlapDirection.VERTICAL

    /**
     * Half a card and half a margin below pile 1's center.
     */
    override val wasteSeatCenter =
        vec(pileCenters[1].x, pileCenters[1].y - cardSize.halfHeight - 1/2.0 * margin)

    /**
     * One card height plus a margin above pile 0's center.
     */
    override val stockTarget1 =
        vec(pileCenters[0].x, pileCenters[0].y + cardSize.height + margin)

    override fun foundationIndex (t: Vec): Int {
        return foundationsRect.reverseIndexY(4, t.y)
    }

    override fun columnIndex (t: Vec): Int {
        return columnsRect.indexX(7, t.x)
    }

    override fun stockIndex (t: Vec): Int {
        // Reversed slots 0 and 1 both map to stock index 1 and the other two slots to 0, so each
        // stock pile owns two card rows of the rect.
        return if (stockRect.reverseIndexY(4, t.y) == 0 || stockRect.reverseIndexY(4, t.y) == 1) 1 else 0
    }
}
