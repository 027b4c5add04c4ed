/*
 * Draws the Klondike seat markers (foundation, stock, waste, column) into cardSprites, sized and
 * placed from the layout chosen for the current screen orientation. size() must run before
 * drawSeatWaste, because the waste image is only picked there.
 */
package com.prinetra.solitaire.view.klondike

import com.prinetra.lib.math.Vec
import com.prinetra.lib.sprites.Area
import com.prinetra.solitaire.app
import com.prinetra.solitaire.view.common.GameViewBase

public class KlondikeView : GameViewBase() {
    private val areaSeatAce = gl.areaSeatAce

    private val areaSeatStock = gl.areaSeatStock

    /**
     * Accessing this before size() assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var areaSeatWaste: Area

    private val areaSeatColumn = gl.areaSeatColumn

    /**
     * Orientation is read once, when the layout is created.
     */
    override fun createLayout(): KlondikeLayout {
        return if (app.world.size.isLandscape)
            KlondikeLayoutLandscape(KlondikeLayoutBuilderLandscape())
        else
            KlondikeLayoutPortrait(KlondikeLayoutBuilderPortrait())
    }

    override fun size() {
        super.size()
        // This must use the same orientation test as createLayout, so the waste image matches the
        // waste geometry.
        areaSeatWaste = if (app.world.size.isLandscape) gl.areaSeatWasteL else gl.areaSeatWasteP
    }

    public fun drawSeatAce (center: Vec) {
        cardSprites.add(areaSeatAce, currentLayout.seatSize, center)
    }

    public fun drawSeatStock (center: Vec) {
        cardSprites.add(areaSeatStock, currentLayout.seatSize, center)
    }

    public fun drawSeatWaste () {
        // Relies on currentLayout being a KlondikeLayout, as createLayout returns; any other type
        // throws ClassCastException.
        cardSprites.add(areaSeatWaste, (currentLayout as KlondikeLayout).wasteSize, (currentLayout as KlondikeLayout).wasteSeatCenter)
    }

    public fun drawSeatColumn (center: Vec) {
        // Column seats use the card size, not seatSize as the ace and stock seats do.
        cardSprites.add(areaSeatColumn, currentLayout.cardSize, center)
    }
}
