/*
 * Shows a floating score that fades while it grows and shifts from position v. The score is
 * applied to the controller at construction, so the total changes even if nothing is drawn; a
 * score of 1000 or more in magnitude is marked done at once and never shown. While running it
 * holds SCORE_LOCK, which AnimatorVictory checks before counting its bonus.
 */
package com.prinetra.solitaire.controller.common

import com.prinetra.lib.math.Vec
import com.prinetra.lib.math.Vec2
import com.prinetra.lib.math.mutableVec2

class AnimatorScore(private val controller: GameControllerBase, private val score: Int, v: Vec) : Animator() {
    private val vShift: Double
    private val vHeight: Double
    private val center: Vec2 = mutableVec2(v)
    private var textHeight: Double
    private var alpha = 1.01f

    init {
        textHeight = controller.layout.textHeight
        vShift = textHeight * SCORE_SHIFT_V
        vHeight = textHeight * SCORE_HEIGHT_V
        controller.applyScore(score)
        if (score >= 1000 || score <= -1000) done()
    }

    override fun drawAnimation() {
        controller.view.drawFloatingScore(score, textHeight, center, alpha)
    }

    override fun start(): Boolean {
        controller.lock.increment(SCORE_LOCK)
        return true
    }

    override fun stop() = controller.lock.decrement(SCORE_LOCK)

    override fun complete() {
        alpha = 0.0f
        done()
    }

    override fun skipAnimation() {}
    /**
     * Starting at 1.01 and losing SCORE_ALPHA_V per frame, alpha lasts about 101 frames; each
     * frame adds vHeight to the text height and vShift to y.
     */
    override fun frame() {
        alpha -= SCORE_ALPHA_V
        if (alpha > 0.0f) {
            textHeight += vHeight
            center.y += vShift
        } else {
            alpha = 0.0f
            done()
        }
    }
}
