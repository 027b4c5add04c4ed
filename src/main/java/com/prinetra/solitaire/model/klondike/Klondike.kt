/*
 * Holds the Klondike game model: the 13 piles, the rules and scoring chosen by game type, dealing,
 * applying and reversing actions, and saving or restoring a game. Piles are numbered stock 0,
 * waste 1, foundations 2..5 and columns 6..12, and Column, Foundation, Stock and Waste read the
 * model's flags and scoring through that numbering. processType has to run before any pile test,
 * since it is what assigns scoring. processAction records each action in undoList and performs it
 * through the redo methods, while the undo methods move cards back the other way.
 */
package com.prinetra.solitaire.model.klondike

import com.prinetra.lib.collections.lstOf
import com.prinetra.lib.collections.Lst
import com.prinetra.lib.files.readInternalFile
import com.prinetra.lib.files.saveInternalFile
import com.prinetra.solitaire.model.common.Action
import com.prinetra.solitaire.model.common.Card
import com.prinetra.solitaire.model.common.Color
import com.prinetra.solitaire.model.common.GameType
import com.prinetra.solitaire.model.common.ModelBase
import com.prinetra.solitaire.model.common.ModelListener
import com.prinetra.solitaire.model.common.RANDOMIZE_COUNT
import com.prinetra.solitaire.model.common.Pile
import com.prinetra.solitaire.model.common.Scoring
import com.prinetra.solitaire.model.common.Suit

/**
 * load rejects any file whose first line differs from this string.
 */
private const val VERSION = "VERSION=8"

class Klondike(listener: ModelListener): ModelBase(listener) {
    private val stock: Stock = Stock(this)
    private val waste: Waste = Waste(this)
    /**
     * Each pile gets its own layout number, so foundation i is pile i+2 and column i is pile i+6.
     */
    private val foundations: Lst<Foundation> = lstOf(4) {Foundation(this, it+2)}
    private val columns: Lst<Column> = lstOf(7) {Column(this, it+6)}
    private val klondikePiles: Lst<Pile> = lstOf(13) {
        when {
            it == 0 -> stock
            it == 1 -> waste
            it in 2..5 -> foundations[it - 2]
            it in 6..12 -> columns[it - 6]
            else -> throw RuntimeException("Не может быть")
        }
    }
    private val klondikeGameStat: KlondikeGameStat = KlondikeGameStat(this)
    /**
     * scoring is assigned only in processType; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var scoring: Scoring
        private set
    var openCount = 0 // сколько карт открыто за раз
        private set
    var vegasScoring = false
        private set
    var allowKingsToAce = false
        private set
    var allowAllRankToEmptyColumn = false
        private set
    /**
     * Stock.test stops offering recycles in Vegas games once this reaches 2, and undoReuseWaste
     * decrements it.
     */
    var numberOfReuseWaste = 0
        private set

    init {
        deck.deck52()
    }

    override val piles: Lst<Pile> get() = klondikePiles
    override val gameStat: KlondikeGameStat get() = klondikeGameStat

    /**
     * In Vegas play statistics.totalScore is added to the current game's score until the game
     * finishes, after which only the total counts. Standard play adds the time bonus instead.
     */
    override val score: Int
        get() = if (vegasScoring)
            (if (gameStat.finished) 0 else gameStat.score) + statistics.totalScore
            else gameStat.score + gameStat.bonus

    /**
     * Any other game type gets one-card draws and standard scoring, with both relaxed rules on.
     */
    override fun processType() {
        when (gameTypeInternal) {
            GameType.STANDARD1 -> {
                openCount = 1
                vegasScoring = false
                allowKingsToAce = false
                allowAllRankToEmptyColumn = false
            }
            GameType.STANDARD3 -> {
                openCount = 3
                vegasScoring = false
                allowKingsToAce = false
                allowAllRankToEmptyColumn = false
            }
            GameType.VEGAS1 -> {
                openCount = 1
                vegasScoring = true
                allowKingsToAce = false
                allowAllRankToEmptyColumn = false
            }
            GameType.VEGAS3 -> {
                openCount = 3
                vegasScoring = true
                allowKingsToAce = false
                allowAllRankToEmptyColumn = false
            }
            else -> {
                openCount = 1
                vegasScoring = false
                allowKingsToAce = true
                allowAllRankToEmptyColumn = true
            }
        }
        // Scoring depends only on vegasScoring, so the relaxed variant uses standard scoring.
        scoring = if (vegasScoring) ScoringVegas() else ScoringStandard()
    }

    override fun clear() {
        // The counter is reset before super.clear, so a new or loaded game starts with no recycles
        // counted.
        numberOfReuseWaste = 0
        super.clear()
    }

    /**
     * With stock, waste and every column empty, only the foundations can still hold cards.
     */
    override fun isWon(): Boolean =
        stock.cards.length <= 0 && waste.cards.length <= 0 && (0..6).all { columns[it].cards.length <= 0 }

    override fun processNewGame() {
        stock.copy(deck).randomize(RANDOMIZE_COUNT)
        // Row r deals one card to each column r..6, and column r gets its last card in that row,
        // so it is opened at once. Column c ends with c+1 cards, its top card face up, 28 cards in
        // all.
        for (row in 0..6) {
            for (column in row..6) columns[column].add(stock.remove())
            columns[row].cards.last.open()
        }
    }

    /**
     * Passes over the columns are repeated until a whole pass moves nothing, since one foundation
     * move can free the next card.
     */
    override fun autoSolve() {
        while (true) {
            var atLeast1Moved = false

            for (pile in 6..12) {
                if (piles[pile].cards.length <= 0) continue
                val card = piles[pile].cards.last
                if (canDropToFoundation(card)) {
                    val foundation = getFoundationIndex(card)
                    if (foundation >= 0) {
                        val action = test(pile, foundation)
                        if (action != Action.NONE) {
                            doAction(action)
                            atLeast1Moved = true
                        }
                    }
                }
            }
            if (!atLeast1Moved) break
        }
    }

    /**
     * A move that leaves a closed card on top is stored as BEGIN, move, TURN, END, so one undo
     * reverses both. The card checked sits just under the moved run: moving 2 of 5 cards checks
     * index 2.
     */
    override fun processAction(action: Action) {
        when {
            action.type == Action.Type.MOVE &&
                piles[action.from].cards.length > action.count &&
                !piles[action.from].cards[piles[action.from].cards.length - action.count - 1].opened  -> {
                val turn = Action(Action.Type.TURN, action.from, -1, -1, scoring.openCard())
                undoList.add(Action(Action.Type.BEGIN))
                undoList.add(action)
                undoList.add(turn)
                undoList.add(Action(Action.Type.END))

                redoAction(action)
                redoAction(turn)
            }
            else -> {
                undoList.add(action)
                redoAction(action)
            }
        }
    }

    override fun redoMove(action: Action) {
        // Taking a card off a foundation clears allowAutoSolve.
        if (action.from in 2..5 && action.to in 6..12) allowAutoSolve = false
        // move is called on the destination with the source as argument; undoMove swaps the two.
        piles[action.to].move(piles[action.from], action.count)
    }

    override fun redoTurn(action: Action) {
        piles[action.from].cards.last.turn()
    }

    override fun redoOpen(action: Action) {
        for (i in 0 until action.count) {
            // Cards move one at a time and each is turned as it lands on the waste; undoOpen
            // reverses this.
            waste.move(stock, 1).cards.last.turn()
        }
    }

    override fun redoReuseWaste(action: Action) {
        while (waste.cards.length > 0) {
            stock.move(waste, 1).cards.last.turn()
        }
        // Every recycle is counted, and Stock.test reads this count for the Vegas limit.
        numberOfReuseWaste++
    }

    override fun undoMove(action: Action) {
        // Undoing a column-to-foundation move clears allowAutoSolve as well.
        if (action.to in 2..5 && action.from in 6..12) allowAutoSolve = false
        piles[action.from].move(piles[action.to], action.count)
    }

    override fun undoTurn(action: Action) {
        piles[action.from].cards.last.turn()
    }

    override fun undoOpen(action: Action) {
        for (i in 0 until action.count) {
            stock.move(waste, 1).cards.last.turn()
        }
    }

    override fun undoReuseWaste(action: Action) {
        while (stock.cards.length > 0) {
            waste.move(stock, 1).cards.last.turn()
        }
        numberOfReuseWaste--
    }

    /** @return номер колонки, куда упадет карта, или -1
     *
     */
    fun getColumnIndex(card: Card): Int {
        // The shortest accepting column wins and ties go to the lowest number. Columns answer
        // through their one-argument canDrop here, so the model's flags play no part.
        var rv = -1
        var min = 100
        for (i in 6..12) {
            val pile = piles[i]
            if (pile.canDrop(card)) {
                if (min > pile.cards.length) {
                    min = pile.cards.length
                    rv = i
                }
            }
        }
        return rv
    }

    /** @return номер фундамента, куда упадет карта, или -1
     *
     */
    fun getFoundationIndex(card: Card): Int {
        // Returns the first foundation in order 2..5 that accepts the card.
        for (i in 2..5) {
            if (piles[i].canDrop(card)) return i
        }
        return -1
    }

    /**
     * A suit's progress is the indexFromAce of its foundation top, and stays 0 when no foundation
     * of that suit has cards. A card passes only if its own indexFromAce is at most one above the
     * lower progress of the opposite color.
     */
    fun canDropToFoundation(card: Card): Boolean {
        var s = 0
        var c = 0
        var d = 0
        var h = 0
        for (i in 0..3) {
            if (foundations[i].cards.length > 0) {
                val cd = foundations[i].cards.last
                val endIndex = cd.rank.indexFromAce
                when (cd.suit) {
                    Suit.SPADES -> s = endIndex
                    Suit.CLUBS -> c = endIndex
                    Suit.DIAMONDS -> d = endIndex
                    Suit.HEARTS -> h = endIndex
                }
            }
        }
        // Example: hearts at 4 and diamonds at 2 give d = 2, so a black card at indexFromAce 3
        // passes and one at 4 fails.
        if (s > c) s = c
        if (d > h) d = h
        val index = card.rank.indexFromAce
        when (card.suit.color) {
            Color.BLACK -> if (index <= d + 1) return true
            Color.RED -> if (index <= s + 1) return true
        }
        return false
    }

    /**
     * The file has 18 lines: version, stock, waste, four foundations, seven columns, undo, redo,
     * game statistics and flags. Each pile line is its label followed by ;-separated card indexes,
     * which Card.get turns back into cards. A wrong label, line count or number, or any exception,
     * returns false, and listener.loaded runs only on success.
     */
    override fun load(): Boolean {
        clear()
        val data = readInternalFile(gameTypeInternal.toString())
        if (data.length != 18) return false
        if (data[0] != VERSION) return false
        try {
            var list = data[1].split(';')
            if (list[0] != "stock") return false
            // A pile with no cards saves only its label, which splits to one element, so nothing
            // is added.
            for (i in 1 until list.size) stock.add(Card.get(deck, list[i].toInt()))

            list = data[2].split(';')
            if (list[0] != "waste") return false
            for (i in 1 until list.size) waste.add(Card.get(deck, list[i].toInt()))

            // The return false inside the lambda exits load itself, which Kotlin permits only for
            // an inline lambda.
            foundations.forEachIndexed { i, f ->
                list = data[i + 3].split(';')
                if (list[0] != "foundation$i") return false
                for (j in 1 until list.size) f.add(Card.get(deck, list[j].toInt()))
            }

            columns.forEachIndexed { i, c ->
                list = data[i + 7].split(';')
                if (list[0] != "column$i") return false
                for (j in 1 until list.size) c.add(Card.get(deck, list[j].toInt()))
            }

            list = data[14].split(';')
            if (list[0] != "undo") return false
            for (i in 1 until list.size) undoList.add(Action.get(list[i].toLong()))

            list = data[15].split(';')
            if (list[0] != "redo") return false
            for (i in 1 until list.size) redoList.add(Action.get(list[i].toLong()))

            if (!gameStat.load(data[16])) return false

            list = data[17].split(';')
            // The flags line must hold exactly the label, started, finished and
            // numberOfReuseWaste.
            if (list.size != 4 ) return false

            if (list[0] != "flags") return false
            started = list[1].toBoolean()
            finished = list[2].toBoolean()
            if (finished) gameStat.finish()
            numberOfReuseWaste = list[3].toInt()
        } catch (e: Exception) {
            return  false
        }
        listener.loaded()
        return true
    }

    /**
     * Writes lines in the same order load reads them. Cards and actions are stored by index and
     * read back with Card.get and Action.get.
     */
    override fun save() {
        with(StringBuilder()) {
            append(VERSION).append('\n')
            append("stock")
            stock.cards.forEach { append(';').append(it.index) }
            append('\n').append("waste")
            waste.cards.forEach { append(';').append(it.index) }
            foundations.forEachIndexed { index, foundation ->
                append('\n').append("foundation").append(index)
                foundation.cards.forEach { append(';').append(it.index) }
            }
            columns.forEachIndexed { index, column ->
                append('\n').append("column").append(index)
                column.cards.forEach { append(';').append(it.index) }
            }
            append('\n').append("undo")
            undoList.forEach { append(';').append(it.index) }
            append('\n').append("redo")
            redoList.forEach { append(';').append(it.index) }
            append('\n').append(gameStat.save())
            append('\n').append("flags").append(';').append(started).append(';').append(finished).append(';').append(numberOfReuseWaste)
            // toString() here is the StringBuilder's, since the builder is the with receiver.
            saveInternalFile(gameTypeInternal.toString(), toString())
        }
        statistics.save()
    }
}
