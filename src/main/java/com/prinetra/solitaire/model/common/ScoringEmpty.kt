/*
 * Scoring where every event and bonus is worth zero, while won stats stay shown.
 */
package com.prinetra.solitaire.model.common

class ScoringEmpty: Scoring
{
    override fun move(from: Int, to: Int) = 0
    override fun openCard() = 0
    override fun newGame() = 0
    override fun calcBonus(time: Long) = 0
    override fun reuseWaste() = 0
    override val isShowWonStats = true
}
