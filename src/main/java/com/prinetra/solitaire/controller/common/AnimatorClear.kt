/*
 * Runs doCleared as a one-frame animation. start returns false, to be retried on the next update,
 * while lock.allLock() fails; otherwise it blocks touch, menu and actions. The first frame
 * releases these through done() before calling doCleared.
 */
package com.prinetra.solitaire.controller.common

class AnimatorClear(private val controller: GameControllerBase) : Animator() {
    override fun start(): Boolean {
        if (!controller.lock.allLock()) return false
        controller.lock.increment(TOUCH_LOCK, MENU_LOCK, ACTIONS_LOCK)
        return true
    }

    override fun stop() {
        controller.lock.decrement(TOUCH_LOCK, MENU_LOCK, ACTIONS_LOCK)
        controller.lock.allRelease()
    }

    override fun skipAnimation() {}
    override fun complete() {
        done()
        controller.doCleared()
    }

    override fun frame() = complete()
}
