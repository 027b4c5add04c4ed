/*
 * Resizes one pile presenter over several frames while holding that pile's single lock and
 * blocking the menu. Each frame calls pile.resize() until it returns true; finish and skip call
 * pile.size() once and end.
 */
package com.prinetra.solitaire.controller.common

class AnimatorResize(private val controller: GameControllerBase, private val index: Int) : Animator() {
    private val pile: PilePresenter = controller.pilePresenters[index]
    private val lockSingle: LockSingle = LockSingle(controller.lock, index)

    override fun start(): Boolean {
        if (!lockSingle.lock()) return false
        controller.lock.increment(MENU_LOCK)
        return true
    }

    override fun stop() {
        controller.lock.decrement(MENU_LOCK)
        lockSingle.release()
    }

    override fun skipAnimation() = complete()
    override fun complete() {
        pile.size()
        done()
    }

    override fun frame() {
        if (pile.resize()) done()
    }

    override fun toString(): String = "resize:${super.toString()}:$index"
}
