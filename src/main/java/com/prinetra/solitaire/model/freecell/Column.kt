package com.prinetra.solitaire.model.freecell

import com.prinetra.solitaire.model.common.Action
import com.prinetra.solitaire.model.common.Card
import com.prinetra.solitaire.model.common.Pile

class Column(val model: FreeCell, val index: Int): Pile() {
    override fun canDrop(card: Card): Boolean {
        if (cards.length == 0)
            return true

        val last = cards.last
        // Builds downward with alternating colors: the new card's rank is one below the current
        // top.
        if (last.suit.color != card.suit.color && last.rank.prevIndexFromKToA == card.rank.index)
            return true

        return false
    }

    override fun test(): Action =
        if (cards.length == 0)
            Action.NONE
        else {
            val card = cards.last

            // Priority order: a non-empty column first, then the foundation if allowed, then a
            // free cell, then any column, then the foundation index.
            val to = intArrayOf(
                model.getColumnIndexNotEmpty(card),
                if (model.canDropToFoundation(card))
                    model.getFoundationIndex(card)
                else
                    -1,
                model.getCellIndex(card),
                model.getColumnIndex(card),
                model.getFoundationIndex(card),
            ).firstOrNull { it >= 0 }

            if (to != null)
                Action(Action.Type.MOVE, index, to, 1, model.scoring.move(index, to))
            else
                Action.NONE
        }

    override fun test(to: Int): Action =
        if (cards.length == 0 || to == index)
            Action.NONE
        else {
            var card = cards.last
            // Indices 0..7 are the cells and the foundations.
            if (to in 0..7) {
                // destination is a cell or a foundation: only the top card is moved
                if (model.piles[to].canDrop(card))
                    Action(Action.Type.MOVE, index, to, 1, model.scoring.move(index, to))
                else
                    Action.NONE
            } else {
                // destination is a column: a sequence of cards may be moved
                val size: Int = cards.length
                val pile = model.piles[to]

                // build a sequences of cards in the stack
                var len = 1
                for (i in 0 until size - 1) {
                    val prev = cards[size - i - 2]
                    // Walks up from the top card while each card above it is the opposite color
                    // and one rank higher. len ends as the length of that run.
                    if (card.suit.color != prev.suit.color && prev.rank.index == card.rank.nextIndexFromAToK) {
                        len++
                        card = prev
                    } else {
                        break
                    }
                }

                // try to find a longest possible stack of cards that
                // can go
                var length: Int? = null
                // Tries the longest run first. movingCard is the bottom card of a run of i cards, and
                // model.checkMoveLength must also allow moving i cards.
                for (i in len downTo 1) {
                    val movingCard = cards[size - i]
                    if (pile.canDrop(movingCard) && model.checkMoveLength(to, i)) {
                        length = i
                        break
                    }
                }
                if (length != null)
                    Action(Action.Type.MOVE, index, to, length, model.scoring.move(index, to))
                else
                    Action.NONE
            }
        }
}
