/*
 * Runs doLoaded as a single-frame animation. start is retried while lock.allLock() fails, then
 * touch, menu and actions are blocked. The first frame calls done(), which releases those locks,
 * and only then calls doLoaded.
 */
package com.prinetra.solitaire.controller.common

class AnimatorLoad(private val controller: GameControllerBase) : Animator() {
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
        controller.doLoaded()
    }

    override fun frame() = complete()
}
