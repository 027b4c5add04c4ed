/*
 * Places the Klondike piles for portrait screens in a top row, with the foundations on the left
 * and the stock and waste on the right, and the columns filling the space below down to the button
 * strip. The rects are declared before pileCenters and the waste values, which read them during
 * initialization.
 */
package com.prinetra.solitaire.view.klondike

import com.prinetra.lib.collections.Lst
import com.prinetra.lib.collections.lstOf
import com.prinetra.lib.math.Vec
import com.prinetra.lib.math.centerX
import com.prinetra.lib.math.indexX
import com.prinetra.lib.math.rect
import com.prinetra.lib.math.reverseIndexX
import com.prinetra.lib.math.size
import com.prinetra.lib.math.vec
import com.prinetra.solitaire.controller.common.OverlapDirection
import com.prinetra.solitaire.view.common.GameViewLayoutBuilder

/**
 * Portrait layout for Klondike.
 * Translates pile indices to coordinates, rects and sizes.
 */
public class KlondikeLayoutPortrait (builder: GameViewLayoutBuilder) : KlondikeLayout(builder) {
    /**
     * Ace piles rect.
     */
    override val foundationsRect =
        rect(
            layoutRect.left,
            layoutRect.top - margin * 1 - cardSize.height,
            layoutRect.left + margin * 4 + cardSize.width * 4,
            layoutRect.top
        )

    /**
     * Column piles rect.
     */
    override val columnsRect =
        rect(layoutRect.left, buttons1Rect.top, layoutRect.right, foundationsRect.bottom)

    /**
     * Stock and waste rect.
     */
    override val stockRect =
        rect(
            layoutRect.right - margin * 3 - cardSize.width * 3, foundationsRect.bottom,
            layoutRect.right, foundationsRect.top
        )

    /**
     * Pile 0 takes the third stock slot, pile 1 the first, foundations 2..5 run left to right, and
     * columns 6..12 follow.
     */
    final override val pileCenters: Lst<Vec> = lstOf(13) { i ->
        when (i) {
            0 -> vec (
                stockRect.centerX(3, 2),
                stockRect.center.y,
            )

            1 -> vec (
                stockRect.centerX(3, 0),
                stockRect.center.y,
            )

            in 2..5 -> vec (
                foundationsRect.centerX(4, i - 2),
                foundationsRect.center.y,
            )

            else -> vec (
                columnsRect.centerX(7, i - 6),
                columnsRect.top - 1/2.0 * margin - cardSize.halfHeight,
            )
        }
    }

    override val newGameScoreCenter = vec(stockRect.center)

    /**
     * Two card widths wide and one card height tall, so the waste fans horizontally.
     */
    override val wasteSize =
        size(cardSize.width * 2 + margin * 1.9, cardSize.height + margin * 0.9)

    /**
     * Five open cards span one card width plus a margin, which makes four gaps; a width of 90 with
     * margin 10 gives 100 / 4 = 25.
     */
    override val wasteStep0: Double =
        (cardSize.width + margin) / (WASTE_OPEN_COUNT - 1)

    override val wasteStep: Vec =
        vec(wasteStep0, 0.0)

    override val wasteDirection =
        OverlapDirection.HORIZONTAL

    /**
     * Half a card and half a margin right of pile 1's center.
     */
    override val wasteSeatCenter =
        vec(pileCenters[1].x + cardSize.halfWidth + 1/2.0 * margin, pileCenters[1].y)

    /**
     * One card width plus a margin left of pile 0's center, which is the middle stock slot.
     */
    override val stockTarget1 =
        vec(pileCenters[0].x - cardSize.width - margin, pileCenters[0].y)

    override fun foundationIndex (t: Vec): Int {
        return foundationsRect.indexX(4, t.x)
    }

    override fun columnIndex (t: Vec): Int {
        return columnsRect.indexX(7, t.x)
    }

    override fun stockIndex (t: Vec): Int {
        // Only reversed slot 0 returns 0; every other slot counts as 1.
        return if (stockRect.reverseIndexX(3, t.x) == 0) 0 else 1
    }
}
