/*
 * A card pile kept as a list whose last element is the top card. move transfers the top cards of
 * another pile in their order, while copy appends another pile's cards without removing them.
 * Subclasses give rules through canDrop and the two test methods, which by default refuse and
 * return Action.NONE.
 */
package com.prinetra.solitaire.model.common

import com.prinetra.lib.collections.MutableLst
import com.prinetra.lib.collections.mutableLst
import com.prinetra.lib.math.nextRandomInt

open class Pile
{
    val cards: MutableLst<Card> = mutableLst()

    val count: Int get() = cards.length
    // The last element; the pile must not be empty.
    val topCard: Card get() = cards.get(cards.length - 1)

    fun add(card: Card) = cards.add(card)

    fun remove() = cards.remove()

    fun move(from: Pile, cnt: Int): Pile
    {
        // Index of the first card to move, e.g. 10 cards and cnt 3 give 7, so the top three go and
        // the source shrinks by 3.
        val n = from.cards.length - cnt
        cards.add(from.cards, n)
        from.cards.shrink(cnt)
        return this
    }

    fun copy(from: Pile): Pile
    {
        cards.add(from.cards)
        return this
    }

    open fun canDrop(card: Card): Boolean
    {
        return false
    }

    // Scans from the bottom; e.g. [closed, closed, open] gives 2, while an empty or all-closed
    // pile gives its size.
    val firstOpenedCardIndex: Int
        get()
        {
            val size = cards.length

            var i = 0
            while (i < size)
            {
                if (cards[i].opened)
                    return i

                i++
            }

            return size
        }

    open fun test(): Action
    {
        return Action.NONE
    }

    open fun test(to: Int): Action
    {
        return Action.NONE
    }

    fun randomize(iterations: Int)
    {
        val array = cards.asArray
        val n = cards.length

        // Shuffles in place by swapping random pairs
        for (i in 0 until iterations)
        {
            // r1 and r2 may be equal, in which case that swap changes nothing.
            val r1 = nextRandomInt(n)
            val r2 = nextRandomInt(n)

            val t = array[r1]
            array[r1] = array[r2]
            array[r2] = t
        }
    }
}
