/*
 * Queues animators bound to one GameControllerBase into the inherited animators list, adding one
 * entry per call except where a step needs several.
 */
package com.prinetra.solitaire.controller.common

import com.prinetra.solitaire.model.common.Action

open class GameAnimators(protected val controller: GameControllerBase) : Animators() {
	fun addShow() {
		animators.add(AnimatorShow(controller))
	}
	
	fun addHide() {
		animators.add(AnimatorHide(controller))
	}
	
	fun addClear() {
		animators.add(AnimatorClear(controller))
	}
	
	fun addLoad() {
		animators.add(AnimatorLoad(controller))
	}
	
	fun addNewGame() {
		// A new game queues the deal animator and then the score animator, in that order.
		animators.add(AnimatorNewGame(controller))
		animators.add(AnimatorNewGameScore(controller))
	}
	
	fun addVictory() {
		animators.add(AnimatorVictory(controller))
	}
	
	fun addTurn(action: Action, undo: Boolean) {
		animators.add(AnimatorTurn(controller, action, undo))
	}
	
	fun addMove(action: Action, undo: Boolean) {
		// A move queues three entries: the move itself, then a resize for action.from and another
		// for action.to.
		animators.add(AnimatorMove(controller, action, undo))
		animators.add(AnimatorResize(controller, action.from))
		animators.add(AnimatorResize(controller, action.to))
	}
}
