/*
 * Sizes cards for the portrait Klondike board from the width alone, so the seven columns fill it,
 * and gives the vertical room left for a column.
 */
package com.prinetra.solitaire.view.klondike

import com.prinetra.lib.math.Size
import com.prinetra.lib.math.size
import com.prinetra.solitaire.view.common.CARD_ASPECT
import com.prinetra.solitaire.view.common.GameViewLayoutBuilder
import com.prinetra.solitaire.view.common.GameViewLayoutHolder

public class KlondikeLayoutBuilderPortrait : GameViewLayoutBuilder() {
    override fun cardSize (holder: GameViewLayoutHolder): Size {
        // Seven margins are taken off and the rest split across seven columns; a width of 720 with
        // margin 10 gives (720 - 70) / 7 ≈ 92.9.
        val width  = (holder.layoutRect.size.width - COLUMN_COUNT * holder.margin) / COLUMN_COUNT
        // The height comes from the same width through CARD_ASPECT; unlike the landscape builder,
        // nothing caps it by the screen height.
        val height = (holder.layoutRect.size.width - COLUMN_COUNT * holder.margin) / COLUMN_COUNT / CARD_ASPECT
        return size(width, height)
    }

    override fun columnMaxSize (holder: GameViewLayoutHolder): Double {
        // Column room is the height less the button strip, three margins and two card heights.
        return holder.layoutRect.size.height - holder.buttonSize.height - 3 * holder.margin - 2 * holder.cardSize.height
    }
}
