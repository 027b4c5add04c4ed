/*
 * Declares the drawing and rendering calls a solitaire controller makes, plus the layout that
 * supplies the sizes and positions those calls use.
 */
package com.prinetra.solitaire.view.common

import com.prinetra.lib.math.Vec
import com.prinetra.solitaire.controller.common.CardPresenter

interface GameView {
    /**
     * In GameViewBase this is only readable after size() has run at least once.
     */
    val layout: GameViewLayout

    fun size()
    fun clear()
    fun drawBase(center: Vec)
    fun drawCard(card: CardPresenter, shaded: Boolean = false)
    fun drawButton(index: Int, pushed: Boolean)
    fun renderGame()
    fun drawMoving(card: CardPresenter)
    fun renderUI()
    fun drawTextLeft(s: CharSequence)
    fun drawTextRight(s: CharSequence)
    fun drawTextCenter(s: CharSequence, center: Vec)
    fun drawFloatingScore(score: Int, textHeight: Double, center: Vec, alpha: Float)
    var alpha: Float
}
