/*
 * Lets a tap on the stock either deal cards to the waste or recycle the waste.
 */
package com.prinetra.solitaire.model.klondike

import com.prinetra.solitaire.model.common.Action
import com.prinetra.solitaire.model.common.Pile
import kotlin.math.min

class Stock(val model: Klondike) : Pile() {
    /**
     * Deals at most openCount cards: a three-card draw with 2 left opens 2. Vegas games allow only
     * two recycles.
     */
    override fun test() = if (cards.length > 0) Action(Action.Type.OPEN, 0, 1, min(model.openCount, cards.length), model.scoring.move(0, 1) * min(model.openCount, cards.length))
    else if (model.piles[1].cards.length > 0 && !(model.vegasScoring && model.numberOfReuseWaste >= 2)) Action(Action.Type.REUSE_WASTE, 0, 0, 0, model.scoring.reuseWaste())
    else Action.NONE
}
