/*
 * Two suit colours, each with a fixed numeric index: black 0, red 1.
 */
package com.prinetra.solitaire.model.common

/** Color of card suit */
enum class Color {
    RED, BLACK;

    val index: Int
        get() {
            return when(this){
                BLACK -> 0
                RED -> 1
            }
        }
}
