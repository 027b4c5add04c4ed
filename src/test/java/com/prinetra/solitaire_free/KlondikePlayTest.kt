package com.prinetra.solitaire_free

import com.prinetra.lib.math.Vec
import com.prinetra.solitaire.app
import com.prinetra.solitaire.controller.common.GameControllerBase
import com.prinetra.solitaire.controller.klondike.KlondikeController
import com.prinetra.solitaire.model.common.Card
import com.prinetra.solitaire.model.common.GameType
import com.prinetra.solitaire.model.common.Rank
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/**
 * Klondike played through the running app: saved games and prefs are written the way the app
 * reads them, input goes to pile and button positions taken from the app's own layout.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = PHONE)
class KlondikePlayTest {
  @Test
  fun stockTurnsOneCardAndTakesTheWasteBackWhenEmpty() {
    val host = play("klondike_s", "5c", "9H", columns = listOf("KS"))

    host.tap(center(STOCK))
    assertEquals("" to "9H 5C", pile(STOCK) to pile(WASTE))
    host.tap(center(STOCK))
    assertEquals("5c 9h" to "", pile(STOCK) to pile(WASTE))
    assertEquals(0, game.model.score)
    assertShown()
  }

  @Test
  fun cardsMoveByDragAndTapScoreTurnTheCardBelowAndUndoRedo() {
    val host = play("klondike_s", "", "AH", columns = listOf("9c 2H", "8D", "9H"))

    host.drag(center(WASTE), center(FOUNDATION + 2)) // a tap would take the first foundation
    assertEquals("" to "AH", pile(WASTE) to pile(FOUNDATION + 2))
    assertEquals(10, game.model.score)

    host.drag(center(COLUMN + 1), center(COLUMN + 2)) // red 8 on red 9 is refused
    assertEquals(listOf("9c 2H", "8D", "9H"), columns(3))

    host.tap(center(COLUMN)) // 2H goes up and the closed 9C below turns
    assertEquals("9C" to "AH 2H", pile(COLUMN) to pile(FOUNDATION + 2))
    assertEquals(10 + 10 + 5, game.model.score)

    host.tap(button(UNDO))
    assertEquals("9c 2H" to "AH", pile(COLUMN) to pile(FOUNDATION + 2))
    assertEquals(10, game.model.score)

    host.tap(button(REDO))
    assertEquals("9C" to "AH 2H", pile(COLUMN) to pile(FOUNDATION + 2))
    assertEquals(25, game.model.score)
    assertEquals(25, game.score)
    assertShown()
  }

  @Test
  fun forwardMovesTheSafeColumnCardsToTheFoundations() {
    val host = play(
      "klondike_s", "", "", "AS", "AC", "AD", "AH",
      columns = listOf("KC", "5d 2S", "2H", "3D 3S"),
    )

    host.tap(button(FORWARD))
    assertEquals(listOf("AS 2S", "AC", "AD", "AH 2H"), (0..3).map { pile(FOUNDATION + it) })
    assertEquals(listOf("KC", "5D", "", "3D 3S"), columns(4))
    assertEquals(10 + 5 + 10, game.model.score)
    assertShown()
  }

  @Test
  fun threeCardVegasTurnsThreeAndScoresFivePerFoundationCard() {
    val host = play("klondike_3_vegas", "qd ah 9h 5c", score = -52, columns = listOf("KS"))
    assertEquals(GameType.VEGAS3, app.gameType)
    assertEquals(-52, game.model.score)

    host.tap(center(STOCK))
    assertEquals("qd" to "5C 9H AH", pile(STOCK) to pile(WASTE))
    host.tap(center(WASTE))
    assertEquals("AH", pile(FOUNDATION))
    assertEquals(-52 + 5, game.model.score)
    assertShown()
  }

  @Test
  fun oneCardStandardDealsANewGameAndTurnsOneCard() {
    val host = play("klondike_1", null)
    assertEquals(GameType.STANDARD1, app.gameType)
    assertEquals((1..7).toList(), (0..6).map { game.model.piles[COLUMN + it].cards.length })
    assertEquals(0, game.model.score)

    host.tap(center(STOCK))
    assertEquals(23 to 1, game.model.piles[STOCK].cards.length to game.model.piles[WASTE].cards.length)
    assertEquals(true, game.model.piles[WASTE].cards.last.opened)
    assertEquals(0, game.model.score)
    assertShown()
  }
}

private const val STOCK = 0
private const val WASTE = 1
private const val FOUNDATION = 2
private const val COLUMN = 6
private const val FORWARD = 1
private const val UNDO = 2
private const val REDO = 3

private val game get() = app.gameController as GameControllerBase

/**
 * Selects [type] in `prefs`, saves a game for it when [stock] is not null (piles in model order:
 * stock, waste, four foundations; cards written as [code] reads them), starts the app and leaves
 * the menu for the game.
 */
private fun play(
  type: String, stock: String?, vararg wasteAndFoundations: String,
  columns: List<String> = emptyList(), score: Int = 0,
): AppHost {
  val dir = RuntimeEnvironment.getApplication().filesDir
  File(dir, "prefs").writeText("saved_game_type=$type\n")
  if (stock != null) saveKlondike(dir, type, listOf(stock, *wasteAndFoundations), columns, score)
  val host = AppHost().start()
  host.back()
  assertEquals(KlondikeController::class, host.currentController()::class)
  return host
}

/**
 * Writes a saved Klondike game in the format Klondike.load reads. [piles] are the stock, the
 * waste and the foundations in model order, missing ones empty.
 */
private fun saveKlondike(dir: File, type: String, piles: List<String>, columns: List<String>, score: Int = 0) {
  fun line(name: String, cards: String?) = name + cards.orEmpty().split(' ').filter { it.isNotEmpty() }.joinToString("") { ";" + code(it) }
  val names = listOf("stock", "waste") + (0..3).map { "foundation$it" }
  File(dir, type).writeText(
    (listOf("VERSION=8") + names.mapIndexed { i, name -> line(name, piles.getOrNull(i)) } +
      (0..6).map { line("column$it", columns.getOrNull(it)) } +
      listOf("undo", "redo", "stats;$score;0;0;0;0", "flags;true;false;0")).joinToString("\n")
  )
}

/**
 * A card as a saved-game code (Card.index): rank A, 2..10, J, Q, K then suit S, C, D, H; upper
 * case is face up, lower case face down. `9c` is the closed nine of clubs.
 */
private fun code(token: String): Int {
  val up = token.uppercase()
  val rank = when (val r = up.dropLast(1)) { "A" -> 14; "K" -> 13; "Q" -> 12; "J" -> 11; else -> r.toInt() }
  return ((rank - 2) * 4 + "SCDH".indexOf(up.last())) * 2 + if (token == up) 1 else 0
}

/** The inverse of [code] for a card in play. */
private fun token(card: Card, opened: Boolean = card.opened): String {
  val rank = when (card.rank) { Rank.A -> "A"; Rank.K -> "K"; Rank.Q -> "Q"; Rank.J -> "J"; else -> card.rank.index.toString() }
  val text = rank + "SCDH"[card.suit.index]
  return if (opened) text else text.lowercase()
}

private fun pile(index: Int) = game.model.piles[index].cards.joinToString(" ") { token(it) }
private fun columns(count: Int) = (0 until count).map { pile(COLUMN + it) }
private fun center(pile: Int): Vec = game.layout.pileCenters[pile]
private fun button(index: Int): Vec = game.layout.buttonCenters[index]

/** What the pile presenters show matches the model, card by card and face. */
private fun assertShown() {
  val model = (0..12).map { pile(it) }
  val shown = (0..12).map { i -> game.pilePresenters[i].cards.joinToString(" ") { token(it.card, it.opened) } }
  assertEquals(model, shown)
}
