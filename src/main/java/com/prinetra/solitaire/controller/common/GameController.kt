/*
 * Extends Controller with choosing the game type, statistics text, and commands to start, restart
 * or clear statistics.
 */
package com.prinetra.solitaire.controller.common

import com.prinetra.lib.collections.Lst
import com.prinetra.solitaire.model.common.GameType

interface GameController : Controller {
	fun setGameType(value: GameType)
	
	val statisticsView: Lst<String>
	
	fun startNewGame()
	fun restartGame()
	fun clearStatistics()
}
