/*
 * A playing card with a suit, a rank and a face-up flag that can be packed into an Int and read
 * back.
 */
package com.prinetra.solitaire.model.common

/** Card of the game */
class Card(val suit: Suit, val rank: Rank) {
    var opened = false
        private set

    fun close() { opened = false }
    fun open() { opened = true }
    fun turn() { opened = !opened }

    /**
     * For example, rank index 3, suit 1, opened gives (1*4+1)*2+1 = 11.
     */
    val index: Int
        get() = ((rank.index - 2) * 4 + suit.index) * 2 + if (opened) 1 else 0

    override fun toString() = "$suit $rank"

    companion object {
        /**
         * Takes deck.cards[index / 2], so the deck's order must match the packing; an odd index
         * opens the card, while an even one leaves the flag unchanged.
         */
        operator fun get(deck: Deck, index: Int): Card {
            val card = deck.cards[index / 2]
            if (index % 2 > 0) card.open()
            return card
        }
    }
}
