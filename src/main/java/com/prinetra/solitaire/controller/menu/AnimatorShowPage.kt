/*
 * Animates one menu page in over ten frames, counting its frame down from 9 to 0 under the
 * controller's lock.
 */
package com.prinetra.solitaire.controller.menu

import com.prinetra.solitaire.controller.common.Animator

class AnimatorShowPage(private val controller: MenuController, private val page: Int) : Animator() {
    private var animateFrame = 0

    override fun skipAnimation() {}

    override fun start(): Boolean {
        // When allLock() fails, start() returns false and no lock count is taken.
        if (!controller.lock.allLock()) return false
        controller.lock.increment(1)
        // Starts at 10 so the first frame() sets 9 and the last sets 0.
        animateFrame = 10
        return true
    }

    override fun stop() {
        controller.lock.decrement(1)
        controller.lock.allRelease()
    }

    override fun complete() {
        controller.buttons.setPageAnimateFrame(page, 0)
        done()
    }

    override fun frame() {
        animateFrame--
        controller.buttons.setPageAnimateFrame(page, animateFrame)
        if (animateFrame == 0) {
            done()
        }
    }
}
