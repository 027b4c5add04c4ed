/*
 * A free cell that accepts a card only while it is empty. Its test methods return a one-card MOVE
 * action for the card it holds, or NONE. The target is either chosen by priority or given by the
 * caller and checked against that pile's canDrop.
 */
package com.prinetra.solitaire.model.freecell

import com.prinetra.solitaire.model.common.Action
import com.prinetra.solitaire.model.common.Card
import com.prinetra.solitaire.model.common.Pile

class Cell(val model: FreeCell, val index: Int): Pile() {
    override fun canDrop(card: Card): Boolean = cards.length == 0

    override fun test(): Action =
        if (cards.length == 0)
            Action.NONE
        else {
            val card = cards.last
            // Candidate targets in priority order: a foundation only if canDropToFoundation allows
            // it, then the best column, then any foundation. Entries of -1 mean "no such pile" and
            // are skipped by firstOrNull.
            val to = intArrayOf(
                if (model.canDropToFoundation(card))
                    model.getFoundationIndex(card)
                else
                    -1,
                model.getColumnIndex(card),
                model.getFoundationIndex(card),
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
