package com.prinetra.solitaire.model.klondike

import com.prinetra.solitaire.app
import com.prinetra.solitaire.model.common.Action
import com.prinetra.solitaire.model.common.Card
import com.prinetra.solitaire.model.common.GameType
import com.prinetra.solitaire.model.common.ModelListener
import com.prinetra.solitaire.model.common.Rank
import com.prinetra.solitaire_free.PHONE
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/**
 * Klondike rules through the model as the app builds it: a saved game is written, the statistics
 * are loaded and the type is set the way SolMain.gameType does, then moves are tested and run.
 * Pile indexes: 0 stock, 1 waste, 2..5 foundations, 6..12 columns.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = PHONE)
class KlondikeRulesTest {
  @Test
  fun foundationTakesAnAceWhenEmptyThenTheSameSuitOneRankUp() {
    val model = klondike(GameType.STANDARD1, foundations = listOf("", "AH"), columns = listOf("2H", "AS", "3H", "2D", "2C"))

    assertEquals("none", model.test(6, 2).text()) // 2 on an empty foundation
    assertEquals("MOVE 7>2 x1 10", model.test(7, 2).text()) // ace on an empty foundation
    assertEquals("MOVE 6>3 x1 10", model.test(6, 3).text()) // 2H on AH
    assertEquals("none", model.test(9, 3).text()) // 2D on AH: another suit
    assertEquals("none", model.test(8, 3).text()) // 3H on AH: a rank skipped
    assertEquals("MOVE 3>10 x1 -10", model.test(3, 10).text()) // AH back down on 2C costs 10
  }

  @Test
  fun columnTakesOppositeColourOneRankDownAndWhenEmptyOnlyAKingUnlessTheTypeAllowsAny() {
    val columns = listOf("9S", "8H", "8C", "", "3c KH", "AC")
    val standard = klondike(GameType.STANDARD1, waste = "QS", columns = columns)
    assertEquals("MOVE 7>6 x1 0", standard.test(7, 6).text()) // red 8 on black 9
    assertEquals("none", standard.test(8, 6).text()) // black 8 on black 9
    assertEquals("MOVE 10>9 x1 0", standard.test(10, 9).text()) // king to an empty column
    assertEquals("none", standard.test(1, 9).text()) // queen to an empty column
    assertEquals("none", standard.test(10, 11).text()) // king on ace

    val simple = klondike(GameType.SIMPLE, waste = "QS", columns = columns)
    assertEquals("MOVE 1>9 x1 5", simple.test(1, 9).text()) // any rank to an empty column
    assertEquals("MOVE 10>11 x1 0", simple.test(10, 11).text()) // kings go on aces
    assertEquals("none", simple.test(8, 6).text())
  }

  @Test
  fun stockTurnsWhatIsLeftAndVegasReusesTheWasteOnlyTwice() {
    val vegas = klondike(GameType.VEGAS3, stock = "qd 5c", waste = "7S", columns = listOf("KS"), reuses = 1)
    vegas.execute(0) // two cards left, two turned
    assertEquals("" to "7S 5C QD", pile(vegas, 0) to pile(vegas, 1))
    vegas.execute(0)
    assertEquals("qd 5c 7s" to 2, pile(vegas, 0) to vegas.numberOfReuseWaste)
    vegas.execute(0)
    assertEquals("none", vegas.test(0).text()) // a third reuse is refused

    val standard = klondike(GameType.STANDARD3, waste = "7S", columns = listOf("KS"), reuses = 5)
    assertEquals("REUSE_WASTE 0>0 x0 0", standard.test(0).text())

    val newVegas = klondike(GameType.VEGAS1, stock = null)
    assertEquals(24 to -52, newVegas.piles[0].cards.length to newVegas.score) // the buy-in
  }

  @Test
  fun undoAndRedoRestoreTurnsAndReusesAndANewMoveDropsTheRedo() {
    val model = klondike(GameType.STANDARD3, stock = "2c 3c 4c 5c", columns = listOf("3H"))
    model.execute(0)
    assertEquals("2c" to "5C 4C 3C", pile(model, 0) to pile(model, 1))
    model.undo()
    assertEquals("2c 3c 4c 5c" to "", pile(model, 0) to pile(model, 1))
    model.redo()
    assertEquals("2c" to "5C 4C 3C", pile(model, 0) to pile(model, 1))

    model.execute(0)
    model.execute(0) // the empty stock takes the waste back
    assertEquals("2c 3c 4c 5c" to 1, pile(model, 0) to model.numberOfReuseWaste)
    model.undo()
    assertEquals("5C 4C 3C 2C" to 0, pile(model, 1) to model.numberOfReuseWaste)

    model.execute(model.test(1, 6)) // 2C on 3H
    model.redo() // nothing left to redo
    assertEquals(listOf("", "5C 4C 3C", "3H 2C"), listOf(pile(model, 0), pile(model, 1), pile(model, 6)))
  }
}

/**
 * A Klondike model of [type] built from a saved game, as the app builds it: the statistics are
 * loaded and set to the type first. With [stock] null no game is saved, so a new one is dealt.
 */
private fun klondike(
  type: GameType, stock: String? = "", waste: String = "", foundations: List<String> = emptyList(),
  columns: List<String> = emptyList(), reuses: Int = 0,
): Klondike {
  val dir = RuntimeEnvironment.getApplication().filesDir
  File(dir, type.toString()).delete()
  if (stock != null) {
    fun line(name: String, cards: String?) = name + cards.orEmpty().split(' ').filter { it.isNotEmpty() }.joinToString("") { ";" + code(it) }
    File(dir, type.toString()).writeText(
      (listOf("VERSION=8", line("stock", stock), line("waste", waste)) +
        (0..3).map { line("foundation$it", foundations.getOrNull(it)) } +
        (0..6).map { line("column$it", columns.getOrNull(it)) } +
        listOf("undo", "redo", "stats;0;0;0;0;0", "flags;true;false;$reuses")).joinToString("\n")
    )
  }
  app.statistics.load()
  app.statistics.setGameType(type)
  return Klondike(Quiet).apply { setGameType(type) }
}

/** A model listener that ignores every event; the FreeCell rules test uses it too. */
internal object Quiet : ModelListener {
  override fun cleared() {}
  override fun loaded() {}
  override fun newGame() {}
  override fun undoAction(action: Action) {}
  override fun redoAction(action: Action) {}
  override fun victory() {}
}

/**
 * A card as a saved-game code (Card.index): rank A, 2..10, J, Q, K then suit S, C, D, H; upper
 * case is face up, lower case face down.
 */
private fun code(token: String): Int {
  val up = token.uppercase()
  val rank = when (val r = up.dropLast(1)) { "A" -> 14; "K" -> 13; "Q" -> 12; "J" -> 11; else -> r.toInt() }
  return ((rank - 2) * 4 + "SCDH".indexOf(up.last())) * 2 + if (token == up) 1 else 0
}

private fun token(card: Card): String {
  val rank = when (card.rank) { Rank.A -> "A"; Rank.K -> "K"; Rank.Q -> "Q"; Rank.J -> "J"; else -> card.rank.index.toString() }
  val text = rank + "SCDH"[card.suit.index]
  return if (card.opened) text else text.lowercase()
}

private fun pile(model: Klondike, index: Int) = model.piles[index].cards.joinToString(" ") { token(it) }

private fun Action.text() = if (this === Action.NONE) "none" else "$type $from>$to x$count $score"
