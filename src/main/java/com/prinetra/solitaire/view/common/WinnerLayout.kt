/*
 * One side of the winner image is the world's short side / 1.1 (1100 gives 1000) and
 * WINNER_ASPECT, width over height, sets the other; computed once at construction.
 */
package com.prinetra.solitaire.view.common

import com.prinetra.lib.math.Size
import com.prinetra.lib.math.size
import com.prinetra.solitaire.app

class WinnerLayout {
    val winnerSize: Size

    init {
        val world = app.world

        val shortSide = if (world.size.isPortrait()) world.size.width else world.size.height
        val side = shortSide / 1.1

        winnerSize = if (world.size.isPortrait()) {
            size(side, side / WINNER_ASPECT)
        } else {
            size(side * WINNER_ASPECT, side)
        }
    }
}
