package com.prinetra.solitaire.controller.common

import com.prinetra.lib.math.Vec
import com.prinetra.solitaire.model.common.Action
import com.prinetra.solitaire.view.common.GameView

/**
 * Holds cards in flight. size, sync and drawSeat do nothing, and resize always reports true.
 */
class MovePilePresenter(val view: GameView) : PilePresenter() {
	override fun size() {}
	override fun sync() {}
	override fun resize(): Boolean = true
	override fun drawSeat() {}
	
	override fun draw(action: Action) {
		for (card in cards) {
			view.drawCard(card)
		}
	}
	
	/**
	 * Shifts every card center by d along norm.
	 */
	fun move(norm: Vec, d: Double) {
		for (card in cards) {
			card.center.add(norm, d)
		}
	}
}
