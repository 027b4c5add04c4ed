/*
 * Lays out one tableau column from the pile center, one step vector per card. size snaps the cards
 * into place. resize animates them instead: the first call turns the farthest card's distance from
 * its target into a frame count, capped by COLUMN_MAX_RESIZE_FRAMES. Each later call moves every
 * card closer until alignCards snaps them. draw flags the cards that the current action is moving.
 */
package com.prinetra.solitaire.controller.freecell

import com.prinetra.lib.math.mutableVec2
import com.prinetra.solitaire.controller.common.COLUMN_MAX_RESIZE_FRAMES
import com.prinetra.solitaire.controller.common.COLUMN_RESIZE_V
import com.prinetra.solitaire.controller.common.CardPresenter
import com.prinetra.solitaire.controller.common.GameControllerBase
import com.prinetra.solitaire.controller.common.OverlapDirection
import com.prinetra.solitaire.controller.common.PilePresenter
import com.prinetra.solitaire.model.common.Action
import com.prinetra.solitaire.model.common.Pile
import com.prinetra.solitaire.view.freecell.FreeCellView

internal class ColumnPresenter(
	private val controller: GameControllerBase,
	private val pile: Pile,
	private val index: Int
) : PilePresenter() {
	
	private val view = controller.view as FreeCellView
	/**
	 * Distance per frame, used to turn the largest offset into a frame count; set to half the card
	 * height times COLUMN_RESIZE_V.
	 */
	private var resizeV0 = 0.0
	/**
	 * Offset between centers of neighbouring cards, recomputed from the card count.
	 */
	private val step2 = mutableVec2()
	private val norm = mutableVec2()
	/**
	 * Frames left in the running resize; resizing stays true from the moment the count is fixed
	 * until alignCards clears it.
	 */
	private var currentFrame = 0
	private var resizing = false
	private var step0 = 0.0
	
	override fun sync() {
		clear()
		pile.cards.forEach { add(CardPresenter(it)) }
	}
	
	override fun size() {
		start.set(controller.layout.pileCenters[index])
		resizeV0 = controller.layout.cardSize.halfHeight * COLUMN_RESIZE_V
		controller.layout.calcColumnSteps(cards.length, step2)
		step0 = controller.layout.columnStep0
		alignCards()
	}
	
	override fun resize(): Boolean {
		if (resized) return true
		// move the cards towards their target positions over at most 10 frames
		if (!resizing) {
			controller.layout.calcColumnSteps(cards.length, step2)
			var maxD = 0.0
			next.set(start)
			for (card in cards) {
				val d = norm.set(next).sub(card.center).norm()
				if (maxD < d) maxD = d
				next.add(step2)
			}
			// Rounds to the nearest frame: with maxD 250 and resizeV0 100, 2.5 + 0.5 gives 3
			// frames.
			currentFrame = (maxD / resizeV0 + 0.5).toInt()
			if (currentFrame < 0) {
				currentFrame = 0
			}
			if (currentFrame > COLUMN_MAX_RESIZE_FRAMES) {
				currentFrame = COLUMN_MAX_RESIZE_FRAMES
			}
			resizing = true
		}
		// With more than one frame left, each card moves by its remaining distance scaled by the
		// frames left. Once one frame or none remains, alignCards snaps every card to its target.
		if (currentFrame > 1) {
			next.set(start)
			for (i in cards.indices) {
				val card = cards[i]
				val d = norm.set(next).sub(card.center).norm()
				card.center.add(norm, d / currentFrame)
				next.add(step2)
				// The previous card's step is the live distance to this card, so the covered faces
				// follow the cards as they move.
				if (i > 0) {
					cards[i - 1].let {
						it.direction = OverlapDirection.VERTICAL
						it.step = card.center.dist(it.center)
						it.fullFace = false
					}
				}
				// The top card stays full-faced and copies its neighbour's step, or uses step0
				// when it is alone.
				if (i == cards.length - 1) {
					card.direction = OverlapDirection.VERTICAL
					card.step = if (i > 0) cards[i - 1].step else step0
					card.fullFace = true
				}
			}
			--currentFrame
			return false
		}
		alignCards()
		return true
	}
	
	override fun drawSeat() {
		if (cards.isEmpty()) view.drawSeatColumn(start)
	}
	
	override fun draw(action: Action) {
		// Cards from this index on are drawn as moving; for an action of count 3 from this 10-card
		// column, that is indices 7 to 9.
		var firstMovingIndex = cards.length
		if (action != Action.NONE) {
			if (action.from == index) firstMovingIndex -= action.count
		}
		cards.forEachIndexed { i, card -> view.drawCard(card, i >= firstMovingIndex) }
	}
	
	private fun alignCards() {
		next.set(start)
		// Every card gets the same step length, and only the last card shows its full face.
		val len = step2.len()
		for (i in cards.indices) {
			val card = cards[i]
			card.center.set(next)
			next.add(step2)
			card.direction = OverlapDirection.VERTICAL
			card.step = len
			card.fullFace = i == cards.length - 1
		}
		resizing = false
		resized = true
	}
	
}
