/*
 * Offers the waste's top card to a column or a foundation.
 */
package com.prinetra.solitaire.model.klondike

import com.prinetra.solitaire.model.common.Action
import com.prinetra.solitaire.model.common.Pile

class Waste(val model: Klondike) : Pile() {
    override fun test() = if (cards.length == 0) Action.NONE
    else with(listOf(model.getColumnIndex(cards.last), model.getFoundationIndex(cards.last)).firstOrNull { it >= 0 }) {
        if (this != null) Action(Action.Type.MOVE, 1, this, 1, model.scoring.move(1, this))
        else Action.NONE
    }
    /**
     * A drag checks a foundation by its own rule and a column with the model's flags.
     */
    override fun test(to: Int) = if (cards.length == 0) Action.NONE
    else if (to in 2..5 && model.piles[to].canDrop(cards.last))
        Action(Action.Type.MOVE, 1, to, 1, model.scoring.move(1, to))
    else if (to in 6..12 && (model.piles[to] as Column).canDrop(cards.last, model.allowAllRankToEmptyColumn, model.allowKingsToAce))
        Action(Action.Type.MOVE, 1, to, 1, model.scoring.move(1, to))
    else Action.NONE
}
