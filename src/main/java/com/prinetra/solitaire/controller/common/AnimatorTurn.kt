/*
 * Flips the last card of the action's source pile presenter in one step, holding that pile's lock
 * and blocking the menu until done. A normal frame shows the signed score floating at the card,
 * while finish and skip apply it directly. Turning toggles the card, so the same code reverses a
 * turn on undo, where the score is negated.
 */
package com.prinetra.solitaire.controller.common

import com.prinetra.lib.collections.last
import com.prinetra.solitaire.model.common.Action

class AnimatorTurn(private val controller: GameControllerBase, private val action: Action, private val undo: Boolean) : Animator() {
    private val lockSingle = LockSingle(controller.lock, action.from)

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
        val presenter = controller.pilePresenters[action.from]
        presenter.cards.last.turn()
        controller.applyScore(action.score * if (undo) -1 else 1)
        done()
    }

    override fun frame() {
        val presenter = controller.pilePresenters[action.from]
        presenter.cards.last.turn()
        controller.animateScore(presenter.cards.last.center, action.score * if (undo) -1 else 1)
        done()
    }
}
