/*
 * Scores standard Klondike: 5 for turning a column card, 10 for a move onto a foundation, 5 for
 * waste to column, -10 for taking a card off a foundation, and 0 otherwise.
 */
package com.prinetra.solitaire.model.klondike

import com.prinetra.solitaire.model.common.Scoring

private const val SCORE_NEW_GAME = 0
private const val SCORE_OPEN_CARD = 5
private const val SCORE_REUSE_WASTE = 0
private const val SCORE_OPEN_STOCK_CARDS = 0
private const val SCORE_WASTE_TO_COLUMN = 5
private const val SCORE_MOVE_TO_FOUNDATION = 10
private const val SCORE_MOVE_FROM_FOUNDATION = -10
private const val SCORE_MOVE_COLUMN_TO_COLUMN = 0
private const val SCORE_MOVE_FOUNDATION_TO_FOUNDATION = 0

class ScoringStandard : Scoring {
    override val isShowWonStats: Boolean
        get() = true

    /**
     * 7_000_000_000 / time is ten times the bonus, and adding 5 before dividing by 10 rounds it.
     * Time 1_000_000 gives (7000 + 5) / 10 = 700.
     */
    override fun calcBonus(time: Long) = ((7_000_000_000L / time + 5L) / 10L).toInt()

    /**
     * Scores by pile numbers; every pair not listed falls through to SCORE_OPEN_STOCK_CARDS, which
     * is 0.
     */
    override fun move(from: Int, to: Int): Int = when (from) {
        0 -> SCORE_OPEN_STOCK_CARDS
        1 -> when (to) {
            in 2..5 -> SCORE_MOVE_TO_FOUNDATION
            in 6..12 -> SCORE_WASTE_TO_COLUMN
            else -> SCORE_OPEN_STOCK_CARDS
        }
        in 2..5 -> when (to) {
            in 6..12 -> SCORE_MOVE_FROM_FOUNDATION
            else -> SCORE_OPEN_STOCK_CARDS
        }
        in 6..12 -> when (to) {
            in 2..5 -> SCORE_MOVE_TO_FOUNDATION
            else -> SCORE_OPEN_STOCK_CARDS
        }
        else -> SCORE_OPEN_STOCK_CARDS
    }

    override fun newGame() = SCORE_NEW_GAME
    override fun openCard() = SCORE_OPEN_CARD
    override fun reuseWaste() = SCORE_REUSE_WASTE
}
