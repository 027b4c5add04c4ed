/*
 * Runs doNewGame as an animation that ends on its first frame. start keeps returning false while
 * lock.allLock() fails, then blocks touch, menu and actions. done() releases them before doNewGame
 * is called.
 */
package com.prinetra.solitaire.controller.common

class AnimatorNewGame(private val controller: GameControllerBase) : Animator() {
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
        controller.doNewGame()
    }

    override fun frame() = complete()
}
