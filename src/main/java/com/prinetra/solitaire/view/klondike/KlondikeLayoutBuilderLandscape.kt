/*
 * Sizes cards for the landscape Klondike board, where nine card widths share one row beside the
 * buttons and four card rows must fit the height; it also gives the vertical room left for a
 * column.
 */
package com.prinetra.solitaire.view.klondike

import com.prinetra.lib.math.Size
import com.prinetra.lib.math.size
import com.prinetra.solitaire.view.common.CARD_ASPECT
import com.prinetra.solitaire.view.common.GameViewLayoutBuilder
import com.prinetra.solitaire.view.common.GameViewLayoutHolder

public class KlondikeLayoutBuilderLandscape : GameViewLayoutBuilder() {
    override fun cardSize (holder: GameViewLayoutHolder): Size {
        // Width left after ten margins and the button strip, shared among the seven columns plus
        // two more card slots; for example (1000 - 100 - 60) / 9 ≈ 93.3.
        var width  = (holder.layoutRect.size.width - 10 * holder.margin - holder.buttonSize.width) / (COLUMN_COUNT + 2)
        val height = (holder.layoutRect.size.height - 4 * holder.margin) / 4
        // Four stacked card rows with four margins; if that height is the tighter limit, the width
        // shrinks so the aspect ratio still holds.
        if (height < width / CARD_ASPECT) {
            width = height * CARD_ASPECT
        }
        return size(width, width / CARD_ASPECT)
    }

    override fun columnMaxSize (holder: GameViewLayoutHolder): Double {
        // A column can use the full height less one margin and one card height.
        return holder.layoutRect.size.height - holder.margin - holder.cardSize.height
    }
}
