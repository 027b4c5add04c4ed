package com.prinetra.solitaire.controller.klondike

import com.prinetra.solitaire.controller.common.AnimatorResize
import com.prinetra.solitaire.controller.common.GameAnimators
import com.prinetra.solitaire.controller.common.GameControllerBase
import com.prinetra.solitaire.model.common.Action

/**
 * Animators collection for controller of Klondike solitaire game.
 *
 * @param controller game controller
 *
 * @see GameControllerBase
 * @see GameAnimators
 */
class KlondikeAnimators (controller: GameControllerBase): GameAnimators(controller) {
    /**
     * Add reuse waste animators to the queue.
     * Two modes: forward and backward.
     * Reuse waste animator at the first stage,
     * stock and waste pile resizing animators at the second stage,
     * score animator at the third stage.
     *
     * @param action action for the animation start
     * @param undo undo action flag, false for redo action
     */
    fun addReuseWaste(action: Action, undo: Boolean) {
        // first stage
        animators.add(AnimatorReuseWaste(controller, undo))
        // second stage: stock and waste pile resizing animators
        animators.add(AnimatorResize(controller, 0))
        // Indices 0 and 1 are the stock and waste presenters, matching the pilePresenters order in
        // KlondikeController.
        animators.add(AnimatorResize(controller, 1))
        // third stage
        animators.add(AnimatorReuseWasteScore(controller, action, undo))
    }

    /**
     * Add open animators to the queue.
     * For each counted card: an open animator, a waste pile resizing animator
     * and, for undo, an open turn animator.
     *
     * @param action action for the animation start
     * @param undo undo action flag, false for redo action
     */
    fun addOpen(action: Action, undo: Boolean) {
        // A count of zero or less queues nothing.
        val n = action.count
        repeat(n) {
            // 1st stage
            animators.add(AnimatorOpen(controller, action, undo))
            // 2nd stage
            animators.add(AnimatorResize(controller, 1))
            // 3rd stage
            if (undo) {
                // Redo queues two animators per card and undo queues three, so undoing an open of
                // 3 cards queues 9 animators.
                animators.add(AnimatorOpenTurn(controller, action, undo))
            }
        }
    }
}
