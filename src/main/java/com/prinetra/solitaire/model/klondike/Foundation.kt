/*
 * Holds one foundation: it accepts an ace when empty and otherwise the same suit whose rank index
 * equals the top card's nextIndexFromAToK. It also proposes moving its top card back to a column.
 */
package com.prinetra.solitaire.model.klondike

import com.prinetra.solitaire.model.common.Action
import com.prinetra.solitaire.model.common.Card
import com.prinetra.solitaire.model.common.Pile
import com.prinetra.solitaire.model.common.Rank

class Foundation(val model: Klondike, val index: Int) : Pile() {
    override fun canDrop(card: Card): Boolean = with(cards) {
        length == 0 && card.rank == Rank.A ||
                length > 0 &&
                this[length - 1].suit == card.suit &&
                this[length - 1].rank.nextIndexFromAToK == card.rank.index
    }

    /**
     * A tap sends the top card to getColumnIndex's choice: the shortest accepting column under the
     * default rules.
     */
    override fun test(): Action =
        if (cards.length == 0) Action.NONE
        else with(model.getColumnIndex(cards.last)) {
            if (this >= 0) Action(Action.Type.MOVE, index, this, 1, model.scoring.move(index, this))
            else Action.NONE
        }

    override fun test(to: Int): Action {
        if (cards.length == 0 || index == to) return Action.NONE
        if (to in 2..5 && model.piles[to].canDrop(cards.last)) return Action(
            Action.Type.MOVE,
            index,
            to,
            1,
            model.scoring.move(index, to)
        )
        // A drag checks columns with the model's rule flags, unlike the tap above.
        if (to in 6..12 && (model.piles[to] as Column).canDrop(cards.last, model.allowAllRankToEmptyColumn, model.allowKingsToAce)) return Action(
            Action.Type.MOVE,
            index,
            to,
            1,
            model.scoring.move(index, to)
        )
        return Action.NONE
    }
}
