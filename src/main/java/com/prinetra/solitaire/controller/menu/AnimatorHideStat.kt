/*
 * Animates the statistics panel out over ten frames, from frame 0 to 9, and calls
 * updateStatistic() when it stops.
 */
package com.prinetra.solitaire.controller.menu

import com.prinetra.solitaire.controller.common.Animator

class AnimatorHideStat(private val controller: MenuController) : Animator() {
    private var animateFrame = 0

    override fun skipAnimation() {}

    override fun start(): Boolean {
        if (!controller.lock.allLock()) return false
        controller.lock.increment(1)
        // Starts at -1 so frames run from 0 to 9.
        animateFrame = -1
        return true
    }

    override fun stop() {
        // Runs before the lock count is given back.
        controller.updateStatistic()
        controller.lock.decrement(1)
        controller.lock.allRelease()
    }

    override fun complete() {
        controller.statistics.setAnimateFrame(9)
        done()
    }

    override fun frame() {
        animateFrame++
        controller.statistics.setAnimateFrame(animateFrame)
        if (animateFrame == 9) {
            done()
        }
    }
}
