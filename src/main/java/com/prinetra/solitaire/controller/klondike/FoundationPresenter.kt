package com.prinetra.solitaire.controller.klondike

import com.prinetra.solitaire.controller.common.CardPresenter
import com.prinetra.solitaire.controller.common.GameControllerBase
import com.prinetra.solitaire.controller.common.OverlapDirection
import com.prinetra.solitaire.controller.common.PilePresenter
import com.prinetra.solitaire.model.common.Action
import com.prinetra.solitaire.model.common.Pile
import com.prinetra.solitaire.view.klondike.KlondikeView

/**
 * Foundation pile presenter for Klondike solitaire game.
 * Contains cards face up, stacked at the pile center.
 * Draws an ace seat for an empty pile, otherwise a stock seat,
 * and the last card if present.
 *
 * @property controller game controller
 * @property pile corresponding pile from the model
 * @property index pile index in the pile presenter list, in Klondike it is 2..5
 *
 * @see CardPresenter
 */
class FoundationPresenter(
    private val controller: GameControllerBase,
    private val pile: Pile,
    private val index: Int // depends on the type of the game
) : PilePresenter() {
    /** Common field for a view of any game */
    private val view = controller.view as KlondikeView

    /** Step between cards, taken from the column layout */
    private var step0 = 0.0

    /**
     * Rebuilds the card presenters from the model pile, dropping the previous ones; an empty pile
     * leaves no cards.
     */
    override fun sync() {
        clear()
        for (i in 0 until pile.cards.length) {
            add(CardPresenter(pile.cards[i]))
        }
    }

    override fun size() {
        // available from the very beginning, depending on the window size, stored in the layout
        step0 = controller.layout.columnStep0
        // store the start point, it is fixed
        start.set(controller.layout.pileCenters[index])
        // starting point is used for drawing the seat as well
        next.set(start)
        // alignCards sets resized, so a later resize() returns at once until the flag is cleared.
        alignCards()
    }

    override fun resize(): Boolean {
        // resizing is done in one step
        if (resized) return true
        // install attributes and properties, supposing the model is complete
        alignCards()
        // Always finishes in one call, with no intermediate frames, unlike the stock pile.
        return true
    }

    override fun drawSeat() {
        // an empty foundation shows the ace seat
        if (cards.length == 0) {
            view.drawSeatAce(start)
        } else {
            view.drawSeatStock(start)
        }
    }

    override fun draw(action: Action) {
        // draw the last card
        if (cards.length != 0) {
            // Only the top card is drawn, because alignCards puts every card on the same center,
            // which hides the lower ones.
            view.drawCard(cards.last)
        }
    }

    /**
     * Place a pile of aces.
     * All cards are stacked vertically at the start point.
     */
    private fun alignCards() {
        for (i in 0 until cards.length) {
            val card = cards[i]
            card.center.set(start)
            // Every card gets the same direction and step from the column layout.
            card.direction = OverlapDirection.VERTICAL
            card.step = step0
            card.fullFace = true
        }
        // resized even if cards are absent
        resized = true
    }
}
