/*
 * Picks the FreeCell layout for the world's current orientation, pairing each layout with its
 * matching builder. It also queues seat sprites for piles into cardSprites.
 */
package com.prinetra.solitaire.view.freecell

import com.prinetra.lib.math.Vec
import com.prinetra.solitaire.app
import com.prinetra.solitaire.view.common.GameViewBase

class FreeCellView : GameViewBase() {

    override fun createLayout(): FreeCellLayout {
        val size = app.world.size
        return if (size.isLandscape) {
            FreeCellLayoutLandscape(FreeCellLayoutBuilderLandscape())
        } else {
            FreeCellLayoutPortrait(FreeCellLayoutBuilderPortrait())
        }
    }

    /**
     * Foundation seats use the ace seat area.
     */
    private val areaSeatAce = gl.areaSeatAce

    private val areaSeatColumn = gl.areaSeatColumn

    fun drawSeatAce(center: Vec) {
        cardSprites.add(areaSeatAce, currentLayout.seatSize, center)
    }

    /**
     * Free cells reuse the column seat art at seat size, while columns draw the same art at card
     * size.
     */
    fun drawSeatCell(center: Vec) {
        cardSprites.add(areaSeatColumn, currentLayout.seatSize, center)
    }

    fun drawSeatColumn(center: Vec) {
        cardSprites.add(areaSeatColumn, currentLayout.cardSize, center)
    }
}
