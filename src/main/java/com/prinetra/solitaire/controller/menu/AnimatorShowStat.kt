/*
 * Animates the statistics panel in over ten frames, counting its frame down from 9 to 0.
 */
package com.prinetra.solitaire.controller.menu

import com.prinetra.solitaire.controller.common.Animator

class AnimatorShowStat(private val controller: MenuController) : Animator() {
    private var animateFrame = 0

    override fun skipAnimation() {}
    override fun start(): Boolean {
        // When allLock() fails, start() returns false and no lock count is taken.
        if (!controller.lock.allLock()) return false
        controller.lock.increment(1)
        // Starts at 10 so the first frame() sets 9.
        animateFrame = 10
        return true
    }

    override fun stop() {
        controller.lock.decrement(1)
        controller.lock.allRelease()
    }

    override fun complete() {
        controller.statistics.setAnimateFrame(0)
        done()
    }

    override fun frame() {
        animateFrame--
        controller.statistics.setAnimateFrame(animateFrame)
        if (animateFrame == 0) {
            done()
        }
    }
}
