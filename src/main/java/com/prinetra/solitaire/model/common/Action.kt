/*
 * Describes a single game step (a move, turn, waste reuse, open, or a begin/end marker around a
 * group) and packs it into one Long so it can be stored and rebuilt. The index getter encodes
 * type, from, to, count and score as decimal fields, and the companion get decodes them in reverse
 * order.
 */
package com.prinetra.solitaire.model.common

class Action(val type: Type, val from: Int = -1, val to: Int = -1,
             val count: Int = -1, val score: Int = 0 //score is used by undo/redo move
)
{
    enum class Type {
        NONE, MOVE, TURN, REUSE_WASTE, OPEN,
        BEGIN, END //marks of the start and the end of a group of actions
        ;

        val index: Int
            get() = when(this) {
                NONE -> -1
                MOVE -> 0
                TURN -> 1
                REUSE_WASTE -> 2
                OPEN -> 3

                BEGIN -> 31
                END -> 32
            }

        companion object {
            fun get(index: Int) = when(index) {
                0 -> MOVE
                1 -> TURN
                2 -> REUSE_WASTE
                3 -> OPEN

                31 -> BEGIN
                32 -> END

                else -> NONE
            }
        }
    }

    /**
     * Worked example: MOVE from 2 to 5, count 1, score 10 gives ((3*100+6)*100+2)*10000+5010 =
     * 306025010. Decoding gives the same action back only while from, to and count stay in -1..98
     * and score stays in -5000..4999.
     */
    val index: Long
        get() = (((type.index * 100L + from.toLong() + 1) * 100L + to.toLong() + 1) * 100L + count.toLong() + 1) * 10000 + score.toLong() + 5000

    companion object {
        val NONE = Action(Type.NONE)
        operator fun get(index: Long): Action {
            var index = index
            val score = (index % 10000 - 5000).toInt()
            index /= 10000
            val count = (index % 100 - 1).toInt()
            index /= 100
            val to = (index % 100 - 1).toInt()
            index /= 100
            val from = (index % 100 - 1).toInt()
            val typeIndex = (index / 100).toInt()
            val type: Type = Type.get(typeIndex)
            return Action(type, from, to, count, score)
        }
    }
}
