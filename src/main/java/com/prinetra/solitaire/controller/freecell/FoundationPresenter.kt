/*
 * Shows one foundation pile. sync rebuilds the card presenters from the model pile. size stacks
 * every card full-faced on the layout's pile center with the column step. Drawing shows the top
 * card, or the ace seat while the pile is empty.
 */
package com.prinetra.solitaire.controller.freecell

import com.prinetra.solitaire.controller.common.CardPresenter
import com.prinetra.solitaire.controller.common.GameControllerBase
import com.prinetra.solitaire.controller.common.OverlapDirection
import com.prinetra.solitaire.controller.common.PilePresenter
import com.prinetra.solitaire.model.common.Action
import com.prinetra.solitaire.model.common.Pile
import com.prinetra.solitaire.view.freecell.FreeCellView

internal class FoundationPresenter(
	private val controller: GameControllerBase,
	private val pile: Pile, private val index: Int
) : PilePresenter() {
	
	private val view = controller.view as FreeCellView
	/**
	 * The column step from the layout, refreshed on each size call and applied to every stacked
	 * card.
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
		// Cards are stacked with no spread, so a single realign ends the resize.
		if (resized) return true
		alignCards()
		return true
	}
	
	override fun drawSeat() {
		if (cards.isEmpty())
			view.drawSeatAce(start)
	}
	
	override fun draw(action: Action) {
		// Only the last card is drawn, because the cards beneath it share its center.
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
