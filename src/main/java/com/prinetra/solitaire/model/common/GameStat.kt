/*
 * Holds one game's score, time-based bonus, elapsed time, undo and redo counts and a finished
 * flag. The starting score, the bonus formula and the won-stats display setting all come from the
 * model's Scoring. Undo and redo shift the score by the action's own score, so undoing and then
 * redoing the same action restores the score. save() and load() use a semicolon-separated text
 * form.
 */
package com.prinetra.solitaire.model.common

/** Statistics of the game: score, bonus, time, number of undo and redo */
abstract class GameStat(val model: Model) {
    var score = 0
        private set
    var bonus = 0
        private set
    var time: Long = 0
        private set
    var numberOfRedo = 0
        private set
    var numberOfUndo = 0
        private set
    var finished = false
        private set
    val isShowWonStats: Boolean
        get() = model.scoring.isShowWonStats

    abstract val isShowScore: Boolean

    fun finish() { finished = true }
    fun undo(actionScore: Int) { score -= actionScore; numberOfUndo++ }
    fun redo(actionScore: Int) { score += actionScore; numberOfRedo++ }

    fun addGameTimeDelta(delta: Int) { time += delta }

    /** Bonus calculates from the game time */
    fun calcBonus() { bonus = model.scoring.calcBonus(time) }

    /** Clears statistics */
    fun clear() {
        // The starting score comes from the scoring rules, not from zero.
        score = model.scoring.newGame()
        bonus = 0
        time = 0
        numberOfRedo = 0
        numberOfUndo = 0
        finished = false
    }

    /** Restore statistics from a string created by save() */
    fun load(s: String): Boolean {
        var loaded = true
        // Clearing first means a rejected string leaves freshly cleared stats; finished is not in
        // the saved text, so it stays false after loading.
        clear()
        val list = s.split(';')
        if (list[0] != "stats" || list.size != 6) return false
        try {
            score = list[1].toInt()
            bonus = list[2].toInt()
            time = list[3].toLong()
            numberOfRedo = list[4].toInt()
            numberOfUndo = list[5].toInt()
        }
        catch (e: Exception) {
            clear()
            loaded = false
        }
        return loaded
    }

    /** Saves statistics as text */
    fun save(): String {
        return "stats;$score;$bonus;$time;$numberOfRedo;$numberOfUndo"
    }
}
