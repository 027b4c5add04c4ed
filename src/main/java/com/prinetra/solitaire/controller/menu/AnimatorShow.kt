/*
 * Animates the whole menu in over ten frames, counting the static part, the statistics and the
 * button group down together from 9 to 0, the reverse of AnimatorHide.
 */
package com.prinetra.solitaire.controller.menu

import com.prinetra.solitaire.controller.common.Animator

class AnimatorShow(private val controller: MenuController) : Animator() {
    private var animateFrame = 0

    override fun skipAnimation() {}

    override fun start(): Boolean {
        // When allLock() fails, start() returns false and no lock count is taken.
        if (!controller.lock.allLock()) return false
        controller.lock.increment(1)
        // Starts at 10 so the first frame() sets 9 and done() fires on reaching 0, ten frames in
        // all.
        animateFrame = 10
        return true
    }

    override fun stop() {
        controller.lock.decrement(1)
        controller.lock.allRelease()
    }

    override fun complete() {
        // Skipping sets frame 0, the same end state the last frame() leaves.
        controller.static.setAnimateFrame(0)
        controller.statistics.setAnimateFrame(0)
        controller.buttons.setButtonGroupAnimateFrame(0)
        done()
    }

    override fun frame() {
        animateFrame--
        controller.static.setAnimateFrame(animateFrame)
        controller.statistics.setAnimateFrame(animateFrame)
        controller.buttons.setButtonGroupAnimateFrame(animateFrame)
        if (animateFrame == 0) {
            done()
        }
    }
}
