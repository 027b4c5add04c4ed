/*
 * Defines the four suits, their colour (spades and clubs black, diamonds and hearts red) and a
 * fixed 0..3 index.
 */
package com.prinetra.solitaire.model.common

enum class Suit {
    SPADES, CLUBS, DIAMONDS, HEARTS;
    val color: Color get() = when(this) {
        SPADES -> Color.BLACK
        CLUBS -> Color.BLACK
        DIAMONDS -> Color.RED
        HEARTS -> Color.RED
    }

    val index get() = when(this) {
        SPADES -> 0
        CLUBS -> 1
        DIAMONDS -> 2
        HEARTS -> 3
    }

    companion object {
        /**
         * The reverse of index: 2 gives DIAMONDS, and any value outside 0..3 throws instead of
         * returning null.
         */
        fun get(index: Int) = when(index) {
            0 -> SPADES
            1 -> CLUBS
            2 -> DIAMONDS
            3 -> HEARTS
            else -> throw RuntimeException("Suit: unknown suit index: $index")
        }
    }
}
