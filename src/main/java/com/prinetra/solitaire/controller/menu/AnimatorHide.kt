package com.prinetra.solitaire.controller.menu

import com.prinetra.solitaire.controller.common.Animator

/**
 * Hides the static panel, statistics and button group together, stepping their frame from 0 to 9.
 */
class AnimatorHide(private val controller: MenuController) : Animator() {
    private var animateFrame = 0

    override fun skipAnimation() {}

    /**
     * Returns false without starting if the lock cannot be taken; stop releases it.
     */
    override fun start(): Boolean {
        if (!controller.lock.allLock()) return false
        controller.lock.increment(1)
        animateFrame = -1
        return true
    }

    override fun stop() {
        controller.lock.decrement(1)
        controller.lock.allRelease()
    }

    /**
     * Jumps straight to the hidden frame 9.
     */
    override fun complete() {
        controller.static.animateFrame = 9
        controller.statistics.animateFrame = 9
        controller.buttons.buttonGroupAnimateFrame = 9
        done()
    }

    override fun frame() {
        animateFrame++
        controller.static.animateFrame = animateFrame
        controller.statistics.animateFrame = animateFrame
        controller.buttons.buttonGroupAnimateFrame = animateFrame
        if (animateFrame == 9) {
            done()
        }
    }
}
