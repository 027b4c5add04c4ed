/*
 * Scores Vegas Klondike: a new game costs 52 and each move onto a foundation earns 5, while taking
 * one back costs 5. Turning cards earns nothing, there is no time bonus, and won statistics are
 * hidden.
 */
package com.prinetra.solitaire.model.klondike

import com.prinetra.solitaire.model.common.Scoring

private const val SCORE_NEW_GAME = -52
private const val SCORE_OPEN_CARD = 0
private const val SCORE_REUSE_WASTE = 0
private const val SCORE_OPEN_STOCK_CARDS = 0
private const val SCORE_WASTE_TO_COLUMN = 0
private const val SCORE_MOVE_TO_FOUNDATION = 5
private const val SCORE_MOVE_FROM_FOUNDATION = -5
private const val SCORE_MOVE_COLUMN_TO_COLUMN = 0
private const val SCORE_MOVE_FOUNDATION_TO_FOUNDATION = 0

class ScoringVegas : Scoring {
    override val isShowWonStats = false

    override fun calcBonus(time: Long) = 0

    /**
     * Uses the same pile-number table as standard scoring, and every pair not listed scores 0.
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
