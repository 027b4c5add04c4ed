package com.prinetra.solitaire.model.common

/** Card deck: collection of cards */
class Deck : Pile() {
    /**
     * Clearing first keeps exactly 52 cards. Suit cycles every card and rank rises every four.
     */
    fun deck52() {
        cards.clear()
        for (i in 0..51) add(Card(Suit.get(i % 4), Rank.get(2 + i / 4)))
    }
}
