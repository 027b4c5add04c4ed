/*
 * A foundation pile with a global index of 4..7, built up by suit from the ace. Its test methods
 * propose moving the top card back out, to a column or a cell. It is never proposed as a target
 * for another foundation, because canDrop rejects any other suit.
 */
package com.prinetra.solitaire.model.freecell

import com.prinetra.solitaire.model.common.Action
import com.prinetra.solitaire.model.common.Card
import com.prinetra.solitaire.model.common.Pile
import com.prinetra.solitaire.model.common.Rank

class Foundation(val model: FreeCell, val index: Int): Pile() {
    /**
     * An empty foundation takes only an ace. Otherwise the card must match the top card's suit and
     * have the next rank index.
     */
    override fun canDrop(card: Card): Boolean {
        if (cards.length == 0 && card.rank == Rank.A) return true
        if (cards.length > 0) {
            val top = cards.last
            if (top.suit == card.suit && top.rank.nextIndexFromAToK == card.rank.index)
                return true
        }

        return false
    }

    override fun test(): Action =
        if (cards.length == 0)
            Action.NONE
        else {
            val card = cards.last
            // Targets are tried in this order: a non-empty column (or an empty one for a king),
            // then a free cell, then any accepting column including an empty one.
            val to = intArrayOf(
                model.getColumnIndexNotEmpty(card),
                model.getCellIndex(card),
                model.getColumnIndex(card),
            ).firstOrNull { it >= 0 }

            if (to != null)
                Action(Action.Type.MOVE, index, to, 1, model.scoring.move(index, to))
            else
                Action.NONE
        }

    override fun test(to: Int): Action =
        if (cards.length == 0 || index == to)
            Action.NONE
        else {
            val pile = model.piles[to]
            val card = cards.last
            if (pile.canDrop(card))
                Action(Action.Type.MOVE, index, to, 1, model.scoring.move(index, to))
            else
                Action.NONE
        }
}
