/*
 * Card ranks with the ace high at 14, plus helpers for sequences in which the ace sits low or
 * high. Indexes outside 2..14 act as markers for no neighbour, and the companion get maps an index
 * back to a rank.
 */
package com.prinetra.solitaire.model.common

enum class Rank
{
    R2, R3, R4, R5, R6, R7, R8, R9, R10, J, Q, K, A;

    val index: Int
        get()
        {
            return when (this)
            {
                R2 -> 2
                R3 -> 3
                R4 -> 4
                R5 -> 5
                R6 -> 6
                R7 -> 7
                R8 -> 8
                R9 -> 9
                R10 -> 10
                J -> 11
                Q -> 12
                K -> 13
                A -> 14
            }
        }

    // The ace counts as 1 and other ranks keep their index, e.g. K gives 13.
    val indexFromAce: Int
        get() = if (this == A) 1 else index

    // Successor in an A, 2..K run: A gives 2, Q gives 13, and K has none, marked -1.
    val nextIndexFromAToK: Int
        get() = when (this)
        {
            K -> -1
            A -> 2
            else -> index + 1
        }

    // Wraps around: R2 gives 14 (ace), and the ace gives 13.
    val prevIndex: Int
        get() = if (this == R2) 14 else index - 1

    // Predecessor in a K..2, A run: R2 gives the ace (14), and the ace ends the run with -1.
    val prevIndexFromKToA: Int
        get() = when (this)
        {
            R2 -> 14
            A -> -1
            else -> index - 1
        }

    companion object
    {
        // Inverse of index; 1 and -1 from the helpers above are not accepted and throw.
        operator fun get(index: Int): Rank
        {
            return when (index)
            {
                2 -> R2
                3 -> R3
                4 -> R4
                5 -> R5
                6 -> R6
                7 -> R7
                8 -> R8
                9 -> R9
                10 -> R10
                11 -> J
                12 -> Q
                13 -> K
                14 -> A
                else -> throw RuntimeException("Rank: unknown rank index: " + index)
            }
        }
    }
}
