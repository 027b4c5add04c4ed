/*
 * Fades the controller view out. start takes the all-lock and blocks touch, menu and actions; each
 * frame then lowers alpha by ALPHA_V until done() releases the locks.
 */
package com.prinetra.solitaire.controller.common

class AnimatorHide(private val controller: GameControllerBase) : Animator() {

    override fun start(): Boolean {
        if (!controller.lock.allLock()) return false
        controller.lock.increment(TOUCH_LOCK, MENU_LOCK, ACTIONS_LOCK)
        // Offsets the first frame's decrement, so the fade counts its steps from the current
        // alpha.
        controller.view.alpha += ALPHA_V
        return true
    }

    override fun stop() {
        controller.lock.decrement(TOUCH_LOCK, MENU_LOCK, ACTIONS_LOCK)
        controller.lock.allRelease()
    }

    override fun skipAnimation() {}

    override fun complete() {
        controller.view.alpha = 0f
        done()
    }

    /**
     * From 1.0 with ALPHA_V near 0.1, this takes about ten frames; an overshoot below zero is
     * clamped to exactly 0.
     */
    override fun frame() {
        val alpha = controller.view.alpha - ALPHA_V
        if (alpha > 0f) controller.view.alpha = alpha
        else {
            controller.view.alpha = 0f
            done()
        }
    }
}
