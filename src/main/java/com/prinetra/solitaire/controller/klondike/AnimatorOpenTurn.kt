/*
 * Performs no motion: it holds the pile-pair and menu locks while it runs and finishes in the
 * first frame or on skip. On undo it flips the top card of pile presenter 0 as it completes; the
 * forward case changes no card.
 */
package com.prinetra.solitaire.controller.klondike

import com.prinetra.solitaire.controller.common.Animator
import com.prinetra.solitaire.controller.common.GameControllerBase
import com.prinetra.solitaire.controller.common.LockPair
import com.prinetra.solitaire.controller.common.MENU_LOCK
import com.prinetra.solitaire.model.common.Action

class AnimatorOpenTurn(private val controller: GameControllerBase, val action: Action, private val undo: Boolean):Animator() {
    private val lockPair: LockPair = LockPair(controller.lock, 0, 1)

    override fun start(): Boolean {
        if(!lockPair.lock())
            return false
        controller.lock.increment(MENU_LOCK)
        return true
    }

    override fun stop() {
        controller.lock.decrement(MENU_LOCK)
        lockPair.release()
    }

    override fun complete() {
        // Only undo touches a card here.
        if(undo) {
            controller.pilePresenters[0].cards.last.turn()
        }
        done()
    }

    override fun skipAnimation() {
        complete()
    }

    override fun frame() {
        complete()
    }

    override fun toString(): String {
        return "OpenTurn:" + super.toString()
    }
}
