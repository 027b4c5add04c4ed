/*
 * Shows one free cell. sync rebuilds the card presenters from the model pile. size stacks every
 * card on the layout's pile center, full-faced and with the column step. Drawing shows only the
 * top card, or the cell seat when the cell is empty.
 */
package com.prinetra.solitaire.controller.freecell

import com.prinetra.solitaire.controller.common.CardPresenter
import com.prinetra.solitaire.controller.common.GameControllerBase
import com.prinetra.solitaire.controller.common.OverlapDirection
import com.prinetra.solitaire.controller.common.PilePresenter
import com.prinetra.solitaire.model.common.Action
import com.prinetra.solitaire.model.common.Pile
import com.prinetra.solitaire.view.freecell.FreeCellView

internal class CellPresenter(
	private val controller: GameControllerBase,
	private val pile: Pile, private val index: Int
) : PilePresenter() {
	
	private val view = controller.view as FreeCellView
	/**
	 * The column step from the layout, refreshed on each size call and given to every card here.
	 */
	private var step0 = 0.0
	
	override fun sync() {
		clear()
		pile.cards.forEach { add(CardPresenter(it)) }
	}
	
	override fun size() {
		step0 = controller.layout.columnStep0
		
		start.set(controller.layout.pileCenters[index])
		next.set(start)
		alignCards()
	}
	
	override fun resize(): Boolean {
		// All cards sit on one point, so there is nothing to animate: one realign finishes the
		// resize at once.
		if (resized) return true
		alignCards()
		return true
	}
	
	override fun drawSeat() {
		if (cards.isEmpty())
			view.drawSeatCell(start)
	}
	
	override fun draw(action: Action) {
		// Every card shares the same center, so the last card is the only one that can be seen.
		if (cards.isEmpty()) return
		view.drawCard(cards.last())
	}
	
	private fun alignCards() {
		for (card in cards) {
			card.center.set(start)
			card.direction = OverlapDirection.VERTICAL
			card.step = step0
			card.fullFace = true
		}
		resized = true
	}
	
}
