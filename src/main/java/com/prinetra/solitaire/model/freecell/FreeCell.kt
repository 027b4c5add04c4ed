/*
 * FreeCell model with sixteen piles in one index space, which Cell, Foundation and Column reach
 * through model.piles to test moves. A new game shuffles a copy of the deck and deals it
 * round-robin over the eight columns. processAction applies single moves directly. A multi-card
 * move is expanded into single-card steps through free cells and empty columns, all recorded in
 * undoList between BEGIN and END. autoSolve repeatedly sends eligible top cards to the
 * foundations. load and save keep piles, undo and redo lists, statistics and flags in a 21-line
 * text file.
 */
package com.prinetra.solitaire.model.freecell

import com.prinetra.lib.collections.lstOf
import com.prinetra.lib.files.readInternalFile
import com.prinetra.lib.files.saveInternalFile
import com.prinetra.solitaire.model.common.Action
import com.prinetra.solitaire.model.common.Card
import com.prinetra.solitaire.model.common.Color
import com.prinetra.solitaire.model.common.ModelBase
import com.prinetra.solitaire.model.common.ModelListener
import com.prinetra.solitaire.model.common.RANDOMIZE_COUNT
import com.prinetra.solitaire.model.common.Pile
import com.prinetra.solitaire.model.common.Rank
import com.prinetra.solitaire.model.common.ScoringEmpty
import com.prinetra.solitaire.model.common.Suit

/**
 * Written as the first line of the save file; load rejects a file whose first line differs.
 */
private const val VERSION = "VERSION=1"

class FreeCell(listener: ModelListener) : ModelBase(listener) {
    private val stock = Pile()
    /**
     * Each pile receives its global index (cells +0, foundations +4, columns +8), which it uses as
     * the source of the actions it builds.
     */
    private val cells = lstOf(4) { Cell(this, it) }
    private val foundations = lstOf(4) { Foundation(this, it + 4) }
    private val columns = lstOf(8) { Column(this, it + 8) }

    // Pile indices: 0..3 cells, 4..7 foundations, 8..15 columns
    override val piles = lstOf<Pile>(16) { i ->
        when (i) {
            in 0..3 -> cells[i]
            in 4..7 -> foundations[i - 4]
            in 8..15 -> columns[i - 8]
            else -> throw RuntimeException("Не может быть")
        }
    }
    override val gameStat = FreeCellGameStat(this)
    override val scoring = ScoringEmpty()

    init {
        deck.deck52()
    }

    /**
     * Counts as won once every cell and column is empty; the foundations themselves are not
     * inspected.
     */
    override fun isWon(): Boolean {
        for (i in 0..3) {
            if (cells[i].cards.length > 0) return false
        }
        for (i in 0..7) {
            if (columns[i].cards.length > 0) return false
        }
        return true
    }

    override fun processNewGame() {
        // Deals one card to each column in turn and opens it. With 52 cards, columns 8..11 get
        // seven cards and 12..15 get six.
        stock.copy(deck).randomize(RANDOMIZE_COUNT)

        var i = 0
        while (stock.cards.length > 0) {
            columns[i].add(stock.remove())
            columns[i].cards.last.open()
            i = (i + 1) % 8
        }
    }

    /**
     * Each pass tries the top card of every cell, then of every column. The loop ends after a pass
     * in which nothing moved, so a card freed by an earlier move is picked up on the next pass.
     */
    override fun autoSolve() {
        while (true) {
            var moved = false

            for (i in 0..3) {
                if (piles[i].cards.length > 0) {
                    val card = piles[i].cards[piles[i].cards.length - 1]
                    if (canDropToFoundation(card)) {
                        val foundation = getFoundationIndex(card)
                        if (foundation >= 0) {
                            val action = test(i, foundation)
                            if (action != Action.NONE) {
                                doAction(action)
                                moved = true
                            }
                        }
                    }
                }
            }

            for (i in 8..15) {
                if (piles[i].cards.length > 0) {
                    val card = piles[i].cards[piles[i].cards.length - 1]
                    if (canDropToFoundation(card)) {
                        val foundation = getFoundationIndex(card)
                        if (foundation >= 0) {
                            val action = test(i, foundation)
                            if (action != Action.NONE) {
                                doAction(action)
                                moved = true
                            }
                        }
                    }
                }
            }

            if (!moved) break
        }
    }

    override fun processAction(action: Action) {
        // A run longer than the current free space allows is silently dropped. Otherwise movePile
        // records every single-card step itself, between BEGIN and END markers.
        if (action.type == Action.Type.MOVE && action.count > 1) {
            if (!checkMoveLength(action.to, action.count)) return

            undoList.add(Action(Action.Type.BEGIN))
            movePile(action.from, action.to, action.count)
            undoList.add(Action(Action.Type.END))
        } else {
            undoList.add(action)
            redoAction(action)
        }
    }

    override fun redoMove(action: Action) {
        // Taking a card off a foundation to a cell or column turns allowAutoSolve off. undoMove
        // applies the same check to the reversed direction.
        if (action.from in 4..7 && (action.to in 0..3 || action.to in 8..15)) allowAutoSolve = false
        piles[action.to].move(piles[action.from], action.count)
    }

    override fun undoMove(action: Action) {
        if (action.to in 4..7 && (action.from in 0..3 || action.from in 8..15)) allowAutoSolve = false
        piles[action.from].move(piles[action.to], action.count)
    }

    /**
     * A king goes to the lowest-numbered empty column. Any other card goes to the longest
     * non-empty column that accepts it. Because l starts at 0 and must be exceeded, empty columns
     * never win the second loop, and -1 means no non-empty column fits.
     */
    fun getColumnIndexNotEmpty(card: Card): Int {
        var i = -1
        var l = 0
        if (card.rank == Rank.K) for (k in 8..15) {
            if (piles[k].cards.length == 0) {
                i = k
                break
            }
        }
        if (i >= 0) return i

        for (k in 8..15) {
            if (piles[k].canDrop(card) && l < piles[k].cards.length) {
                i = k
                l = piles[k].cards.length
            }
        }
        return if (l == 0) -1 else i
    }

    /**
     * Picks the longest accepting column, including empty ones, since l starts at -1. If only
     * empty columns accept and the card is not a king, the highest-numbered empty column is
     * returned. A king keeps the lowest-numbered one, because the strict comparison keeps the
     * first of equal lengths.
     */
    fun getColumnIndex(card: Card): Int {
        var i = -1
        var l = -1

        for (k in 8..15) {
            if (piles[k].canDrop(card) && l < piles[k].cards.length) {
                i = k
                l = piles[k].cards.length
            }
        }

        if (l == 0 && card.rank != Rank.K) {
            for (k in 15 downTo 8) {
                if (piles[k].cards.length == 0) return k
            }
        }

        return i
    }

    fun getCellIndex(card: Card): Int {
        for (i in 0..3) {
            if (piles[i].canDrop(card)) return i
        }

        return -1
    }

    fun getFoundationIndex(card: Card): Int {
        for (i in 4..7) {
            if (piles[i].canDrop(card)) return i
        }

        return -1
    }

    // A card may go up automatically only if the foundations of the opposite colour are close behind
    fun canDropToFoundation(card: Card): Boolean {
        var s = 0
        var cl = 0
        var d = 0
        var h = 0

        for (i in 0..3) {
            if (foundations[i].cards.length > 0) {
                val cr = foundations[i].cards[foundations[i].cards.length - 1]
                when (cr.suit) {
                    Suit.HEARTS -> h = cr.rank.indexFromAce
                    Suit.DIAMONDS -> d = cr.rank.indexFromAce
                    Suit.CLUBS -> cl = cr.rank.indexFromAce
                    Suit.SPADES -> s = cr.rank.indexFromAce
                }
            }
        }

        if (s > cl) s = cl
        if (d > h) d = h

        val wantIdx = card.rank.indexFromAce
        when (card.suit.color) {
            Color.RED -> if (wantIdx <= s + 2) return true
            Color.BLACK -> if (wantIdx <= d + 2) return true
        }

        return false
    }

    /**
     * The destination column is excluded from the empty-column count, because it cannot serve as
     * temporary space for its own move.
     */
    fun checkMoveLength(to: Int, ln: Int): Boolean {
        val ec = calcEmptyCells()
        return ln <= calcMoveLength(calcEmptyCols(to), ec)
    }

    private fun calcEmptyCells(): Int {
        return (0..3).count { piles[it].cards.length == 0 }
    }

    private fun calcEmptyCols(except: Int): Int {
        return (8..15).count { except != it && piles[it].cards.length == 0 }
    }

    /**
     * f(0, c) = c + 1 and f(n, c) = (c + 1)·n + f(n − 1, c). With 2 empty cells and 2 empty
     * columns: 3·2 + 3·1 + 3 = 12 cards.
     */
    private fun calcMoveLength(emptyCols: Int, emptyCells: Int): Int {
        if (emptyCols == 0) return emptyCells + 1
        return (emptyCells + 1) * emptyCols + calcMoveLength(emptyCols - 1, emptyCells)
    }

    /**
     * Splits the top cnt cards into chunks of (empty cells + 1), each placed in the
     * highest-numbered empty column other than except. It returns the columns in filling order.
     * Example: cnt=5 with 2 empty cells gives chunk size 3, ln=2, then chunks of 3 and 2.
     */
    private fun movePileToEmptyCols(from: Int, cnt: Int, except: Int): IntArray {
        val ec = calcEmptyCells() + 1

        var ln = cnt / ec
        if (cnt > ln * ec) ln++

        var c = cnt
        val res = IntArray(ln)
        for (i in 0 until ln) {
            val j = (15 downTo 8).firstOrNull { except != it && piles[it].cards.length == 0 } ?: -1
            res[i] = j
            val mcnt = if (ec > c) c else ec

            movePileWithEmptyCells(from, j, mcnt)

            c -= mcnt
        }

        return res
    }

    /**
     * Parks cnt cards in empty columns, then stacks them all onto the last column used. That
     * column is returned, holding the whole run.
     */
    private fun movePileToEmptyColsAndCollect(from: Int, cnt: Int, except: Int): Int {
        val cols = movePileToEmptyCols(from, cnt, except)
        movePilesFromEmptyCols(cols, cols[cols.size - 1])

        return cols[cols.size - 1]
    }

    /**
     * Works back from the last-filled column, whose cards lie deepest in the run, so the chunks
     * land on `to` in sequence order. The target column itself is skipped.
     */
    private fun movePilesFromEmptyCols(cols: IntArray, to: Int) {
        for (i in cols.indices.reversed().filter { cols[it] != to }) {
            movePileWithEmptyCells(cols[i], to, piles[cols[i]].cards.length)
        }
    }

    /**
     * Parks the top cnt − 1 cards in free cells one at a time, moves the deepest card to `to`,
     * then brings the parked cards back in reverse order. Every step is added to undoList and
     * applied. cnt must not exceed empty cells + 1, or the cell lookup yields -1.
     */
    private fun movePileWithEmptyCells(from: Int, to: Int, cnt: Int) {
        if (cnt == 1) {
            val a = Action(Action.Type.MOVE, from, to, cnt, scoring.move(from, to))
            undoList.add(a)
            redoAction(a)
        } else {
            val freeCells = IntArray(cnt - 1)
            for (k in 0 until cnt - 1) {
                val cell = (0..3).firstOrNull { piles[it].cards.length == 0 } ?: -1
                freeCells[k] = cell

                val a = Action(Action.Type.MOVE, from, cell, 1, scoring.move(from, cell))
                undoList.add(a)
                redoAction(a)
            }

            val a = Action(Action.Type.MOVE, from, to, 1, scoring.move(from, to))
            undoList.add(a)
            redoAction(a)

            for (i in freeCells.indices.reversed()) {
                val aa = Action(Action.Type.MOVE, freeCells[i], to, 1, scoring.move(freeCells[i], to))
                undoList.add(aa)
                redoAction(aa)
            }

        }
    }

    /**
     * First case: the run fits through free cells alone. Second case: cc is ceil(cnt / ec1) − 1,
     * the number of chunks to park. If enough empty columns exist, those chunks are parked, the
     * last ec1 cards go straight to `to`, and the chunks are brought back. Example: cnt=7 and ec=2
     * give cc=2, so 4 cards are parked as 3 + 1. Otherwise every empty column is filled and
     * collected into one, the rest moves recursively, then the collected pile follows recursively.
     */
    private fun movePile(from: Int, to: Int, cnt: Int) {
        val ec = calcEmptyCells()
        val ec1 = ec + 1

        if (cnt <= ec1) {
            movePileWithEmptyCells(from, to, cnt)
            return
        }

        val ecol = calcEmptyCols(to)
        var cc = cnt / ec1
        if (cnt == cc * ec1) cc--

        if (cc <= ecol) {
            val cols = movePileToEmptyCols(from, cnt - ec - 1, to)
            movePileWithEmptyCells(from, to, ec1)
            movePilesFromEmptyCols(cols, to)

            return
        }

        cc = ecol * ec1
        val col = movePileToEmptyColsAndCollect(from, cc, to)

        movePile(from, to, cnt - cc)
        movePile(col, to, cc)
    }

    /**
     * Expects 21 lines: the version, 4 cells, 4 foundations, 8 columns, undo, redo, statistics,
     * then flags. A wrong label, wrong line count or parse exception returns false, and
     * listener.loaded runs only on success.
     */
    override fun load(): Boolean {
        clear()

        val lst = readInternalFile(gameTypeInternal.toString())
        if (lst.length != 21) return false
        if (lst[0] != VERSION) return false

        try {
            for (i in 0 until cells.length) {
                val l = lst[i + 1].split(';')
                if (l[0] != "cell$i") return false

                for (j in 1 until l.size) {
                    // Each value is the card index written by save and is resolved against the
                    // current deck.
                    val c = Card[deck, l[j].toInt()]
                    cells[i].add(c)
                }
            }

            for (i in 0 until foundations.length) {
                val l = lst[i + 5].split(';')
                if (l[0] != "foundation$i") return false

                for (j in 1 until l.size) {
                    val c = Card[deck, l[j].toInt()]
                    foundations[i].add(c)
                }
            }

            for (i in 0 until columns.length) {
                val l = lst[i + 9].split(';')
                if (l[0] != "column$i") return false

                for (j in 1 until l.size) {
                    val c = Card[deck, l[j].toInt()]
                    columns[i].add(c)
                }
            }

            var l = lst[17].split(';')
            if (l[0] != "undo") return false

            for (j in 1 until l.size) {
                undoList.add(Action[l[j].toLong()])
            }

            l = lst[18].split(';')
            if (l[0] != "redo") return false

            for (j in 1 until l.size) {
                redoList.add(Action[l[j].toLong()])
            }

            if (!gameStat.load(lst[19])) return false

            l = lst[20].split(';')
            if (l.size != 3) return false
            if (l[0] != "flags") return false
            started = l[1].toBoolean()
            finished = l[2].toBoolean()
            // A finished game also marks its statistics as finished.
            if (finished) gameStat.finish()
        } catch (e: Exception) {
            return false
        }

        listener.loaded()

        return true
    }

    /**
     * Writes the same layout load expects, one '\n'-separated line per section, with card and
     * action indices joined by ';'. It then saves the overall statistics too.
     */
    override fun save() {
        val sb = StringBuilder()

        sb.append(VERSION)
        for (i in 0 until cells.length) {
            sb.append('\n')
                .append("cell").append(i)
            for (j in 0 until cells[i].cards.length) {
                val c = cells[i].cards[j]
                sb.append(';').append(c.index)
            }
        }

        for (i in 0 until foundations.length) {
            sb.append('\n')
                .append("foundation").append(i)
            for (j in 0 until foundations[i].cards.length) {
                val c = foundations[i].cards[j]
                sb.append(';').append(c.index)
            }
        }

        for (i in 0 until columns.length) {
            sb.append('\n')
                .append("column").append(i)
            for (j in 0 until columns[i].cards.length) {
                val c = columns[i].cards[j]
                sb.append(';').append(c.index)
            }
        }

        sb.append('\n')
            .append("undo")
        for (i in 0 until undoList.length) {
            val a = undoList[i]
            sb.append(';').append(a.index)
        }

        sb.append('\n')
            .append("redo")
        for (i in 0 until redoList.length) {
            val a = redoList[i]
            sb.append(';').append(a.index)
        }

        sb.append('\n')
            .append(gameStat.save())
            .append('\n')
            .append("flags;").append(started).append(';').append(finished)

        saveInternalFile(gameTypeInternal.toString(), sb.toString())
        statistics.save()
    }
}
