/*
 * Animates the whole menu out over ten frames, moving the static part, the statistics and the
 * button group together from frame 0 up to 9.
 */
package com.prinetra.solitaire.controller.menu

import com.prinetra.solitaire.controller.common.Animator

class AnimatorHide(private val controller: MenuController) : Animator() {
    private var animateFrame = 0

    override fun skipAnimation() {}

    override fun start(): Boolean {
        // When allLock() refuses, start() returns false and takes no lock count; otherwise it
        // holds one count that stop() gives back.
        if (!controller.lock.allLock()) return false
        controller.lock.increment(1)
        // Starts at -1 so the first frame() sets 0 and done() fires on the tenth frame, at 9.
        animateFrame = -1
        return true
    }

    override fun stop() {
        controller.lock.decrement(1)
        controller.lock.allRelease()
    }

    override fun complete() {
        // Skipping jumps straight to 9, the same end state the last frame() leaves.
        controller.static.setAnimateFrame(9)
        controller.statistics.setAnimateFrame(9)
        controller.buttons.setButtonGroupAnimateFrame(9)
        done()
    }

    override fun frame() {
        animateFrame++
        controller.static.setAnimateFrame(animateFrame)
        controller.statistics.setAnimateFrame(animateFrame)
        controller.buttons.setButtonGroupAnimateFrame(animateFrame)
        if (animateFrame == 9) {
            done()
        }
    }
}
