/*
 * Supplies point values for moves, openings, new games, waste reuse and time bonus.
 */
package com.prinetra.solitaire.model.common

interface Scoring
{
    fun move(from: Int, to: Int): Int
    fun openCard(): Int
    fun newGame(): Int
    fun calcBonus(time: Long): Int
    fun reuseWaste(): Int
    val isShowWonStats: Boolean
}
