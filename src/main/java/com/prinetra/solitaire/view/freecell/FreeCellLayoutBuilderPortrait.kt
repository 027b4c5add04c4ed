/*
 * Sizes portrait FreeCell cards from the screen width alone, so that eight columns with one margin
 * each fill it. The height then follows from CARD_ASPECT.
 */
package com.prinetra.solitaire.view.freecell

import com.prinetra.lib.math.Size
import com.prinetra.lib.math.size
import com.prinetra.solitaire.view.common.CARD_ASPECT
import com.prinetra.solitaire.view.common.GameViewLayoutBuilder
import com.prinetra.solitaire.view.common.GameViewLayoutHolder

class FreeCellLayoutBuilderPortrait : GameViewLayoutBuilder() {

    override fun cardSize(holder: GameViewLayoutHolder): Size {
        val w = (holder.layoutRect.size.width - holder.margin * COLUMN_COUNT) / COLUMN_COUNT
        // Example: width 800 and margin 10 give (800 - 80) / 8 = 90 wide and 90 / CARD_ASPECT
        // tall.
        return size(w, (holder.layoutRect.size.width - holder.margin * COLUMN_COUNT) / COLUMN_COUNT / CARD_ASPECT)
    }

    override fun seatSize(holder: GameViewLayoutHolder): Size {
        return size(holder.cardSize.width, holder.cardSize.height)
    }

    override fun columnStep0(holder: GameViewLayoutHolder): Double {
        // The first column step is 0.8 of half a card height, that is 40% of the card height.
        return holder.cardSize.halfHeight * 0.8
    }

    override fun columnMaxSize(holder: GameViewLayoutHolder): Double {
        // Removes the button row, three margins and two card heights from the full height.
        return holder.layoutRect.size.height - holder.buttonSize.height - holder.margin * 3.0 - holder.cardSize.height * 2.0
    }
}
