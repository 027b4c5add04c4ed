/*
 * Carries only a score change, action.score negated on undo, while holding the pile-pair and menu
 * locks; it moves no cards.
 */
package com.prinetra.solitaire.controller.klondike

import com.prinetra.solitaire.controller.common.Animator
import com.prinetra.solitaire.controller.common.GameControllerBase
import com.prinetra.solitaire.controller.common.LockPair
import com.prinetra.solitaire.controller.common.MENU_LOCK
import com.prinetra.solitaire.model.common.Action

class AnimatorReuseWasteScore(private val controller: GameControllerBase, private val action: Action, private val undo: Boolean):Animator() {
    private val lockPair: LockPair

    init {
        lockPair = LockPair(controller.lock, 0, 1)
    }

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
        // Skipping applies the same signed amount directly, with no animation.
        controller.applyScore(action.score * (if(undo) -1 else 1))
        done()
    }

    override fun skipAnimation() {
        complete()
    }

    override fun frame() {
        // A played frame shows the signed score through animateScore at presenter 0's start point
        // and finishes without calling applyScore, which only complete and skipAnimation use.
        controller.animateScore(controller.pilePresenters[0].start, action.score * (if(undo) -1 else 1))
        done()
    }

    override fun toString(): String {
        return "ReuseWasteScore:" + super.toString() + (if(undo) ":undo" else "")
    }
}
