/*
 * Base for a solitaire game model that keeps game state, undo and redo history, timers and
 * statistics, and leaves dealing, move rules, win detection and persistence to subclasses. Moves
 * go from execute through doAction to the subclass's processAction, and a win then triggers
 * finish, statistics and a listener victory call. undo and redo move actions between two lists,
 * treating a run bracketed by BEGIN and END markers as one step. Game and total time are measured
 * with System.nanoTime and added to the counters in milliseconds whenever one of the update
 * methods runs.
 */
package com.prinetra.solitaire.model.common

import com.prinetra.lib.collections.Lst
import com.prinetra.lib.collections.MutableLst
import com.prinetra.lib.collections.mutableLst
import com.prinetra.solitaire.app

abstract class ModelBase(val listener: ModelListener): Model
{
    // undo() takes entries out with remove() and pushes them onto redoList; redo() does the
    // reverse.
    protected val undoList: MutableLst<Action> = mutableLst()
    protected val redoList: MutableLst<Action> = mutableLst()
    protected val deck = Deck()
    protected val statistics: Statistics = app.statistics

    // Set by the first doAction via start(); an unfinished started game counts as failed when
    // newGame() replaces it.
    protected var started = false
    protected var finished = false
    protected var allowAutoSolve = false
    private var autoSolveSetting = false
    private var gameTimerEnabled = false
    // clear() sets this to true, so no time is counted until resume() resets both reference times.
    private var paused = false
    // True only while restartGame() rewinds, so undoAction skips its per-step listener calls.
    private var skipAnimation = false
    // nanoTime reference points; each timer update measures from them and then moves them forward.
    private var lastGameTime: Long = 0
    private var lastTotalTime: Long = 0

    protected var gameTypeInternal: GameType = GameType.NONE

    // Combined score, e.g. base 100 plus bonus 20 gives 120.
    override val score: Int
        get() = gameStat.score + gameStat.bonus

    override val bonus: Int
        get() = gameStat.bonus

    override val isFinished: Boolean
        get() = finished

    override val time: Long
        get()
        {
            // Adds the time elapsed since the last update so the returned value is current.
            updateGameTimer()
            return gameStat.time
        }

    override val statisticsView: Lst<String>
        get()
        {
            updateGameTimer()
            updateTotalTimer()
            return statistics.getStatisticsView(gameStat)
        }

    // Order matters: the type is stored and saved and processType() runs before load(), so loading
    // sees the new type; if nothing loads, a fresh game is dealt.
    override fun setGameType(value: GameType)
    {
        this.gameTypeInternal = value
        value.save()

        processType()

        if (!load())
        {
            clear()
            newGame()
        }
    }

    // BEGIN, END and any other type reach no hook; the score only changes while the game is
    // unfinished, so replaying after a win leaves stats alone.
    protected fun redoAction(action: Action)
    {
        allowAutoSolve = true

        when (action.type)
        {
            Action.Type.MOVE -> redoMove(action)
            Action.Type.TURN -> redoTurn(action)
            Action.Type.OPEN -> redoOpen(action)
            Action.Type.REUSE_WASTE -> redoReuseWaste(action)
            else -> {}
        }
        if (!finished)
            gameStat.redo(action.score)
        stopGameTimer()
        listener.redoAction(action)
    }

    private fun undoAction(action: Action)
    {
        when (action.type)
        {
            Action.Type.MOVE -> undoMove(action)
            Action.Type.TURN -> undoTurn(action)
            Action.Type.OPEN -> undoOpen(action)
            Action.Type.REUSE_WASTE -> undoReuseWaste(action)
            else -> {}
        }
        if (!finished)
            gameStat.undo(action.score)
        // The game timer is stopped after every undone step and runs again only after
        // startGameTimer().
        stopGameTimer()

        if (!skipAnimation)
            listener.undoAction(action)
    }

    // Resets flags and history, empties every pile and closes every deck card, then notifies the
    // listener.
    protected open fun clear()
    {
        started = false
        finished = false
        gameTimerEnabled = false
        paused = true
        allowAutoSolve = false

        undoList.clear()
        redoList.clear()
        for (i in 0 until piles.length)
            piles[i].cards.clear()
        val deckCards = deck.cards
        for (i in 0 until deckCards.length)
            deckCards[i].close()

        gameStat.clear()

        listener.cleared()
    }

    override fun newGame()
    {
        // An abandoned game (started, not won) is recorded as failed before the reset.
        if (started && !finished)
            statistics.failed(gameStat)
        clear()
        processNewGame()
        save()
        listener.newGame()
    }

    // Rewinds all actions silently, then sends one cleared and one loaded call instead of an undo
    // call per step; the rewound actions end up in redoList.
    override fun restartGame()
    {
        skipAnimation = true
        while (!undoList.isEmpty())
            undo()
        skipAnimation = false
        listener.cleared()
        listener.loaded()
    }

    override fun test(from: Int): Action
    {
        return piles[from].test()
    }

    override fun test(from: Int, to: Int): Action
    {
        return piles[from].test(to)
    }

    override fun execute(from: Int)
    {
        val action = test(from)
        if (action != Action.NONE)
            doAction(action)
        if (autoSolveSetting && !finished && allowAutoSolve)
            autoSolve()
    }

    override fun execute(action: Action)
    {
        doAction(action)
        if (autoSolveSetting && !finished && allowAutoSolve)
            autoSolve()
    }

    // A new action empties redoList, so redo is only possible right after undo.
    protected fun doAction(action: Action)
    {
        start()

        redoList.clear()
        processAction(action)
        // Returning when already finished means victory is detected and reported only once.
        if (finished) return
        if (!isWon()) return
        finish()
        stopGameTimer()
        listener.victory()
    }

    override fun redo()
    {
        if (redoList.isEmpty())
            return

        val action = redoList.remove()
        // Only the actions between the markers are replayed; BEGIN and END are just moved across,
        // and redoList must hold the matching END or remove() runs past its end.
        if (action.type == Action.Type.BEGIN)
        {
            undoList.add(action)
            var groupAction = redoList.remove()
            while (groupAction.type != Action.Type.END)
            {
                undoList.add(groupAction)
                redoAction(groupAction)
                groupAction = redoList.remove()
            }
            undoList.add(groupAction)
        }
        else
        {
            undoList.add(action)
            redoAction(action)
        }
    }

    override fun undo()
    {
        if (undoList.isEmpty())
            return

        val action = undoList.remove()
        // Mirror of redo(): the END marker comes out first, so the group is undone from its last
        // action back to BEGIN.
        if (action.type == Action.Type.END)
        {
            redoList.add(action)
            var groupAction = undoList.remove()
            while (groupAction.type != Action.Type.BEGIN)
            {
                redoList.add(groupAction)
                undoAction(groupAction)
                groupAction = undoList.remove()
            }
            redoList.add(groupAction)
        }
        else
        {
            redoList.add(action)
            undoAction(action)
        }
    }

    override fun clearStatistics() = statistics.clear()

    protected open fun redoMove(action: Action) {}
    protected open fun redoTurn(action: Action) {}
    protected open fun redoOpen(action: Action) {}
    protected open fun redoReuseWaste(action: Action) {}
    protected open fun undoMove(action: Action) {}
    protected open fun undoTurn(action: Action) {}
    protected open fun undoOpen(action: Action) {}
    protected open fun undoReuseWaste(action: Action) {}

    // Timers are flushed before paused is set, since both update methods skip work while paused.
    override fun pause()
    {
        updateGameTimer()
        updateTotalTimer()
        save()
        paused = true
    }

    override fun resume()
    {
        if (paused)
        {
            paused = false
            lastGameTime = System.nanoTime()
            lastTotalTime = System.nanoTime()
        }
    }

    override fun startGameTimer()
    {
        // Only the first call after a stop sets the reference time, so repeated calls lose no
        // elapsed time.
        if (!gameTimerEnabled)
        {
            gameTimerEnabled = true
            lastGameTime = System.nanoTime()
        }
    }

    private fun finish()
    {
        // Flushing time before statistics.victory lets the recorded game time include the last
        // stretch; setting finished afterwards stops further game-time updates.
        updateGameTimer()
        statistics.victory(this.gameStat)
        finished = true
        save()
    }

    private fun start()
    {
        if (!started)
        {
            started = true
            lastGameTime = System.nanoTime()
        }
    }

    private fun updateGameTimer()
    {
        // All four conditions must hold; e.g. 2,500,000,000 ns elapsed becomes a delta of 2500 ms.
        if (started && !finished && gameTimerEnabled && !paused)
        {
            val delta = ((System.nanoTime() - lastGameTime) / 1000000).toInt()
            lastGameTime = System.nanoTime()
            gameStat.addGameTimeDelta(delta)
        }
    }

    private fun updateTotalTimer()
    {
        if (!paused)
        {
            val delta = ((System.nanoTime() - lastTotalTime) / 1000000).toInt()
            lastTotalTime = System.nanoTime()
            statistics.addTotalTimeDelta(delta)
        }
    }

    private fun stopGameTimer()
    {
        updateGameTimer()
        gameTimerEnabled = false
    }

    protected abstract fun isWon(): Boolean
    protected abstract val gameStat: GameStat

    /**
     * Saves the current game.
     * Called from newGame(), finish() and pause().
     */
    protected abstract fun save()

    /**
     * Loads the saved game.
     * This method is called from setGameType().
     * @return true if the game is loaded successfully,
     *          false otherwise.
     */
    protected abstract fun load(): Boolean

    // Deals the new game; called by newGame() after clear() and before save().
    protected abstract fun processNewGame()
    protected abstract fun processAction(action: Action)
    protected open fun processType() {}
}
