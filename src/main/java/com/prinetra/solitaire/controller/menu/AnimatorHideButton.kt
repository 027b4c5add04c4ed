/*
 * Animates one menu button, chosen by index, out over ten frames, stepping its frame from 0 to 9.
 */
package com.prinetra.solitaire.controller.menu

import com.prinetra.solitaire.controller.common.Animator

class AnimatorHideButton(private val controller: MenuController, private val index: Int) :
    Animator() {
    private var animateFrame = 0

    override fun skipAnimation() {}

    override fun start(): Boolean {
        // When allLock() refuses, start() returns false and takes no lock count.
        if (!controller.lock.allLock()) return false
        controller.lock.increment(1)
        // Starts at -1 so the first frame() sets 0.
        animateFrame = -1
        return true
    }

    override fun stop() {
        controller.lock.decrement(1)
        controller.lock.allRelease()
    }

    override fun complete() {
        // Jumps to frame 9, where a normal run stops.
        controller.buttons.setButtonAnimateFrame(index, 9)
        done()
    }

    override fun frame() {
        animateFrame++
        controller.buttons.setButtonAnimateFrame(index, animateFrame)
        if (animateFrame == 9) {
            done()
        }
    }
}
