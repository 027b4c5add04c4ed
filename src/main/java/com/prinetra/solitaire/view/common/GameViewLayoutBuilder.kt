/*
 * Supplies the per-game card size and column limit to GameViewLayout through a holder. Seat size
 * defaults to the card size plus 0.9 margin, and the first column step to half of halfHeight.
 */
package com.prinetra.solitaire.view.common

import com.prinetra.lib.math.Size
import com.prinetra.lib.math.size

abstract class GameViewLayoutBuilder {
    abstract fun cardSize(holder: GameViewLayoutHolder): Size
    open fun seatSize(holder: GameViewLayoutHolder): Size = size(
        width = holder.cardSize.width + holder.margin * 0.9,
        height = holder.cardSize.height + holder.margin * 0.9
    )

    abstract fun columnMaxSize(holder: GameViewLayoutHolder): Double
    open fun columnStep0(holder: GameViewLayoutHolder): Double = holder.cardSize.halfHeight * 0.5
}
