/*
 * Defines what a solitaire game model offers its callers: scoring and statistics, the piles, the
 * game lifecycle, undo and redo, testing and executing moves, auto-solving and timer control.
 */
package com.prinetra.solitaire.model.common

import com.prinetra.lib.collections.Lst

const val RANDOMIZE_COUNT = 100000

interface Model {
    val scoring: Scoring

    val bonus: Int
    val time: Long
    val score: Int
    val isFinished: Boolean
    val piles: Lst<Pile>
    val statisticsView: Lst<String>

    fun setGameType(value: GameType)
    fun newGame()
    fun restartGame()
    fun clearStatistics()

    fun undo()
    fun redo()

    fun test(from: Int, to: Int): Action
    fun test(from: Int): Action
    fun execute(from: Int)
    fun execute(action: Action)

    fun autoSolve()

    fun startGameTimer()
    fun pause()
    fun resume()
}
