/*
 * Moves a whole pile in one step inside start. Forward empties presenter 1 into presenter 0 one
 * card at a time, and undo empties presenter 0 back onto presenter 1, flipping each card as it
 * lands. Both locks are taken first and the sound plays once; every later callback only calls
 * done.
 */
package com.prinetra.solitaire.controller.klondike

import com.prinetra.solitaire.controller.common.Animator
import com.prinetra.solitaire.controller.common.GameControllerBase
import com.prinetra.solitaire.controller.common.LockPair
import com.prinetra.solitaire.controller.common.MENU_LOCK

class AnimatorReuseWaste(private val controller: GameControllerBase,  private val undo: Boolean) :Animator() {
    private val lockPair: LockPair

    init {
        lockPair = LockPair(controller.lock, 0, 1)
    }

    override fun start(): Boolean {
        if(!lockPair.lock())
            return false
        controller.lock.increment(MENU_LOCK)
        if(undo) {
            while (controller.pilePresenters[0].cards.length > 0) {
                // Turns the last card of whatever move returns, once for each card moved.
                controller.pilePresenters[1].move(controller.pilePresenters[0], 1).cards.last.turn()
            }
        } else {
            while (controller.pilePresenters[1].cards.length > 0) {
                controller.pilePresenters[0].move(controller.pilePresenters[1], 1)
            }
        }
        controller.sound.reuseWaste()
        return true
    }

    override fun stop() {
        controller.lock.decrement(MENU_LOCK)
        lockPair.release()
    }

    override fun complete() {
        done()
    }

    override fun skipAnimation() {
        done()
    }

    override fun frame() {
        done()
    }

    override fun toString(): String {
        return "ReuseWaste:" + super.toString() + (if(undo) ":undo" else ":do")
    }
}
