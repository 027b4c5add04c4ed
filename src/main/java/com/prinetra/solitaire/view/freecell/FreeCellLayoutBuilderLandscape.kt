/*
 * Sizes landscape FreeCell cards as the largest card with CARD_ASPECT that fits both a width share
 * and a height of four stacked card rows.
 */
package com.prinetra.solitaire.view.freecell

import com.prinetra.lib.math.Size
import com.prinetra.lib.math.size
import com.prinetra.solitaire.view.common.CARD_ASPECT
import com.prinetra.solitaire.view.common.GameViewLayoutBuilder
import com.prinetra.solitaire.view.common.GameViewLayoutHolder

class FreeCellLayoutBuilderLandscape : GameViewLayoutBuilder() {

    override fun cardSize(holder: GameViewLayoutHolder): Size {
        // The width left after the button strip and eleven margins is split among ten card widths:
        // eight columns plus the foundation and cell stacks.
        val w = (holder.layoutRect.size.width - (holder.margin * (COLUMN_COUNT + 3.0)) - holder.buttonSize.width) / 10.0
        val h = (holder.layoutRect.size.height - holder.margin * 4.0) / 4.0
        // When height is the tighter limit, the width is derived from the height; otherwise the
        // height is derived from the width.
        if (h < w / CARD_ASPECT) {
            return size(h * CARD_ASPECT, h)
        }
        return size(w, w / CARD_ASPECT)
    }

    override fun seatSize(holder: GameViewLayoutHolder): Size {
        return size(holder.cardSize.width, holder.cardSize.height)
    }

    /**
     * Columns may use the full height less one margin and one card height.
     */
    override fun columnMaxSize(holder: GameViewLayoutHolder): Double {
        return (holder.layoutRect.size.height - holder.margin) - holder.cardSize.height
    }
}
