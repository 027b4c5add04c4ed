/*
 * Works out the moves for one Klondike tableau column: which cards it accepts, which single move
 * to suggest on a tap (test()) and what to move when the column is dragged to a given pile
 * (test(to)). Both tests only build an Action and its score from model.scoring. Piles are
 * addressed by the model's numbering, with foundations at 2..5 and columns at 6..12, and every
 * search reads the sibling piles through model.piles.
 */
package com.prinetra.solitaire.model.klondike

import com.prinetra.solitaire.model.common.Action
import com.prinetra.solitaire.model.common.Card
import com.prinetra.solitaire.model.common.Pile
import com.prinetra.solitaire.model.common.Rank

/**
 * Column class
 *
 * @property model parent model
 * @property index the index of the column among the model's piles
 */
class Column(val model: Klondike, val index: Int) : Pile() {

    /**
     * && binds tighter than ||. An empty column takes a king, or any rank when
     * allowAllRankToEmptyColumn is set. A non-empty column needs the opposite color to its top
     * card and a rank index equal to the top card's prevIndex when allowKingsToAce is set, or its
     * prevIndexFromKToA otherwise.
     */
    fun canDrop(card: Card, allowAllRankToEmptyColumn: Boolean, allowKingsToAce: Boolean): Boolean = with (cards) {
        length == 0 && (allowAllRankToEmptyColumn || card.rank == Rank.K) ||
                length > 0 &&
                this[length - 1].suit.color != card.suit.color &&
                card.rank.index == (if (allowKingsToAce) this[length - 1].rank.prevIndex else this[length - 1].rank.prevIndexFromKToA)
    }

    /**
     * Default rules, so an empty column takes only kings. shortestColumn reaches this overload
     * through Pile, so it ignores the model's flags.
     */
    override fun canDrop(card: Card): Boolean = canDrop(card, false, false)

    /**
     * Returns the index of the first king above the lowest opened card, or -1. The lowest opened
     * card itself is skipped, so a king at the base of the build is not reported.
     */
    private fun findKing(): Int = with (cards) {
        (indexOfFirst { it.opened } + 1 until length).firstOrNull { this[it].rank == Rank.K } ?: -1
    }

    /**
     * Returns the lowest index in the opened build whose card fits on column to, so the longest
     * movable run wins. The move then takes length minus that index cards.
     */
    private fun findMovingCard(to: Column): Int =
        with(cards) {
            (indexOfFirst { it.opened } until length).firstOrNull {
                // A candidate at position 0 would carry the whole column, so the empty-column
                // restriction is lifted for it even without allowAllRankToEmptyColumn.
                to.canDrop(
                    this[it],
                    model.allowAllRankToEmptyColumn || it == 0,
                    model.allowKingsToAce
                )
            } ?: -1
        }

    /**
     * Returns the lowest-numbered empty column other than this one, or -1; the right-hand version
     * below returns the highest.
     */
    private fun leftEmptyColIndex(): Int = (6..12).firstOrNull { it != index && model.piles[it].cards.length == 0 } ?: -1
    private fun rightEmptyColIndex(): Int = (12 downTo 6).firstOrNull { it != index && model.piles[it].cards.length == 0 } ?: -1

    // picks the column with the fewest cards that accepts the card
    private fun shortestColumn(card: Card): Int {
        // 100 is larger than any column, so the first accepting column replaces it. The strict >
        // keeps the lowest-numbered column on a tie, and -1 is returned when none accepts.
        var index = -1
        var shortestSize = 100
        (6..12).forEach { i ->
            with(model.piles[i]) {
                if (i != this@Column.index && canDrop(card)) {
                    if (shortestSize > cards.length) {
                        index = i
                        shortestSize = cards.length
                    }
                }
            }
        }
        return index
    }

    /**
     * Tries the rules in a fixed order, and the first one that applies returns: turn a closed top
     * card, then king-based moves or moving the whole build to the shortest accepting column, then
     * moving from a king to an empty column, then clearing a fully opened column. After that come
     * any foundation move of the top card and finally moving the upper part of the build.
     */
    override fun test(): Action {
        with(cards) {
            if (length == 0) return Action.NONE // empty column

            if (!this[length - 1].opened) return Action(
                Action.Type.TURN,
                index,
                -1,
                -1,
                model.scoring.openCard()
            ) // turn over the last card

            val firstOpenedIndex = indexOfFirst { it.opened }
            val firstOpenedCard = this[firstOpenedIndex]
            val foundationIndex = model.getFoundationIndex(this[length - 1])
            // Here a foundation move also needs canDropToFoundation's approval; the fallback
            // further down uses foundationIndex alone.
            val foundationCardFound = foundationIndex >= 0 && model.canDropToFoundation(this[length - 1])

            // In this branch only an empty column or, for a fully opened column, the foundation is
            // tried. If none applies, the fallbacks after the branch still run.
            if (firstOpenedCard.rank == Rank.K) {
                with(leftEmptyColIndex()) leftEmpty@{
                    if (firstOpenedIndex == 0) { // column starts with a king
                        with(findKing()) {
                            if (this >= 0 && this@leftEmpty >= 0) // another king inside the opened build
                                // count = length - king index: with 6 cards and the king at 3,
                                // three cards move.
                                return Action(
                                    Action.Type.MOVE,
                                    index,
                                    this@leftEmpty,
                                    length - this,
                                    model.scoring.move(index, this@leftEmpty)
                                )

                            if (foundationCardFound) // move the last card to the foundation
                                return Action(
                                    Action.Type.MOVE,
                                    index,
                                    foundationIndex,
                                    1,
                                    model.scoring.move(index, foundationIndex)
                                )

                            if (index - 1 >= this@leftEmpty && this@leftEmpty >= 0) // king is on the right, move it to the left
                                return Action(
                                    Action.Type.MOVE,
                                    index,
                                    this@leftEmpty,
                                    length,
                                    model.scoring.move(index, this@leftEmpty)
                                )
                        }
                    } else if (this >= 0) // move to the left
                        // The king has closed cards beneath it, so moving length -
                        // firstOpenedIndex cards uncovers one; 7 cards with the king at 4 moves 3.
                        return Action(
                            Action.Type.MOVE,
                            index,
                            this,
                            length - firstOpenedIndex,
                            model.scoring.move(index, this)
                        )
                }
            } else {
                with(shortestColumn(firstOpenedCard)) {
                    if (this >= 0)
                        return Action(
                            Action.Type.MOVE,
                            index,
                            this,
                            length - firstOpenedIndex,
                            model.scoring.move(index, this)
                        )
                }
                with(leftEmptyColIndex()) leftEmpty@{
                    with(findKing()) {
                        if (this >= 0 && this@leftEmpty >= 0) // empty column to the left
                            return Action(
                                Action.Type.MOVE,
                                index,
                                this@leftEmpty,
                                length - this,
                                model.scoring.move(index, this@leftEmpty)
                            )
                    }
                }
                // This applies only when no closed cards remain. The column first tries the
                // approved foundation move, then a whole-column shift to an empty column on its
                // right.
                if (firstOpenedIndex == 0) {
                    with(model.scoring) {
                        if (foundationCardFound)
                            return Action(
                                Action.Type.MOVE,
                                index,
                                foundationIndex,
                                1,
                                move(index, foundationIndex)
                            ) // column does not contain closed cards
                        else with(rightEmptyColIndex()) {
                            // this > index sends non-king whole columns only rightward, while the
                            // king-based whole-column move above goes only leftward.
                            if (this > index) return Action(
                                Action.Type.MOVE,
                                index,
                                this,
                                length,
                                move(index, this)
                            )
                        }
                    }
                }
            }
            // This fallback takes any foundation that accepts the top card, whether or not
            // canDropToFoundation approves.
            if (foundationIndex >= 0)
                return Action(
                    Action.Type.MOVE,
                    index,
                    foundationIndex,
                    1,
                    model.scoring.move(index, foundationIndex)
                )
            // Cards are tried from just above the lowest opened one upward, so the longest run
            // that fits elsewhere moves; count is length - i.
            for (i in firstOpenedIndex + 1 until length)
                with(shortestColumn(this[i])) {
                    if (this >= 0)
                        return Action(
                            Action.Type.MOVE,
                            index,
                            this,
                            length - i,
                            model.scoring.move(index, this)
                        )  // move part of the opened build to another column
                }
        }
        return Action.NONE
    }

    /**
     * A drag from an empty column, onto itself or with a closed top card gives NONE; only the top
     * card can go to a foundation.
     */
    override fun test(to: Int): Action {
        if (cards.length == 0 || to == index) return Action.NONE
        with (cards) {
            if (!this[length - 1].opened) return Action.NONE
            val firstOpenedIndex = indexOfFirst { it.opened }
            return when (to) {
                in 2..5 ->
                    if (model.piles[to].canDrop(this[length - 1]))
                        Action(Action.Type.MOVE, index, to, 1, model.scoring.move(index, to))
                    else Action.NONE
                in 6..12 -> with(model.piles[to] as Column) {
                    // If the target is empty and the source fully opened, moving from a king above
                    // the base is tried first. Otherwise findMovingCard's position-0 rule would
                    // take the whole column.
                    if (cards.length == 0 && firstOpenedIndex == 0) {
                        val kingIndex = this@Column.findKing()
                        if (kingIndex >= 0) return Action(
                            Action.Type.MOVE,
                            this@Column.index,
                            to,
                            this@Column.cards.length - kingIndex,
                            model.scoring.move(this@Column.index, to)
                        )
                    }
                    // Inside this block cards is the target's, so the source is reached through
                    // this@Column; 6 source cards with a fit at 3 moves 3.
                    with(this@Column.findMovingCard(this)) {
                        if (this >= 0) return Action(
                            Action.Type.MOVE,
                            this@Column.index,
                            to,
                            this@Column.cards.length - this,
                            model.scoring.move(this@Column.index, to)
                        )
                    }
                    Action.NONE
                }
                else -> Action.NONE
            }
        }
    }
}
