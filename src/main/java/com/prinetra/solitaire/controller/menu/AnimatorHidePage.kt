/*
 * Animates one menu page out over ten frames, from frame 0 to 9, and reports the hidden page to
 * the button group when it stops.
 */
package com.prinetra.solitaire.controller.menu

import com.prinetra.solitaire.controller.common.Animator

class AnimatorHidePage(private val controller: MenuController, private val page: Int,
                       private val isBack: Boolean) : Animator() {
    private var animateFrame = 0

    override fun skipAnimation() {}

    override fun start(): Boolean {
        if (!controller.lock.allLock()) return false
        controller.lock.increment(1)
        // Starts at -1 so the first frame() sets 0 and the tenth sets 9.
        animateFrame = -1
        return true
    }

    override fun stop() {
        // Passes isBack through and runs before the lock is released, so the callback runs while
        // this animator still holds its lock count.
        controller.buttons.onPageHided(page, isBack)
        controller.lock.decrement(1)
        controller.lock.allRelease()
    }

    override fun complete() {
        controller.buttons.setPageAnimateFrame(page, 9)
        done()
    }

    override fun frame() {
        animateFrame++
        controller.buttons.setPageAnimateFrame(page, animateFrame)
        if (animateFrame == 9) {
            done()
        }
    }
}
