/*
 * Holds the on-screen state of one card: its center and overlap direction and step, which start as
 * vertical and 0.0. It also keeps its own face-up flag, copied from the card at construction;
 * reassigning card later does not update opened.
 */
package com.prinetra.solitaire.controller.common

import com.prinetra.lib.math.Vec2
import com.prinetra.lib.math.mutableVec2
import com.prinetra.solitaire.model.common.Card

class CardPresenter(card: Card) {
    var card: Card = card
    val center: Vec2 = mutableVec2()
    var opened = card.opened
    var direction: OverlapDirection
    var step: Double

    var fullFace = true

    init {
        direction = OverlapDirection.VERTICAL
        step = 0.0
    }

    fun turn() {
        opened = !opened
    }

    fun open() {
        opened = true
    }

    fun close() {
        opened = false
    }

    override fun toString(): String {
        return "$card $fullFace"
    }
}
