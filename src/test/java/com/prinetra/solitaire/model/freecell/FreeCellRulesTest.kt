package com.prinetra.solitaire.model.freecell

import com.prinetra.solitaire.model.common.Action
import com.prinetra.solitaire.model.common.Card
import com.prinetra.solitaire.model.common.Rank
import com.prinetra.solitaire.model.common.Suit
import com.prinetra.solitaire.model.klondike.Quiet
import com.prinetra.solitaire_free.PHONE
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * FreeCell rules through the model as the controller builds it (the app's Application supplies
 * the statistics it needs). Piles: 0..3 cells, 4..7 foundations, 8..15 columns.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = PHONE)
class FreeCellRulesTest {
  private val model = FreeCell(Quiet)

  @Test
  fun cellTakesOneCard() {
    deal(8 to "5H", 9 to "6S")
    assertEquals(1, model.test(8, 0).count)
    model.execute(model.test(8, 0))
    assertEquals(Action.Type.NONE, model.test(9, 0).type)
  }

  @Test
  fun foundationBuildsUpInSuitFromAce() {
    deal(4 to "AH", 8 to "2S", 9 to "2H", 10 to "3H")
    assertEquals(Action.Type.NONE, model.test(8, 4).type) // wrong suit
    assertEquals(Action.Type.NONE, model.test(10, 4).type) // skips a rank
    assertEquals(Action.Type.NONE, model.test(9, 5).type) // not an ace on an empty foundation
    assertEquals(4, model.test(9, 4).to)
    model.piles[8].add(card("AS"))
    assertEquals(5, model.test(8, 5).to)
  }

  @Test
  fun columnBuildsDownInAlternateColours() {
    deal(8 to "9C", 9 to "8H", 10 to "8S", 11 to "AH", 12 to "KS", 13 to "2S", 14 to "QD", 15 to "JC")
    assertEquals(Action.Type.NONE, model.test(10, 8).type) // same colour
    assertEquals(Action.Type.NONE, model.test(12, 11).type) // a king on an ace (ranks do not wrap)
    assertEquals(13, model.test(11, 13).to) // an ace on a 2
    assertEquals(8, model.test(9, 8).to)
    // A tapped king is not sent onto the ace either: with no empty column it goes to a free cell.
    assertEquals(0, model.test(12).to)
    model.piles[15].cards.clear()
    assertEquals(15, model.test(9, 15).to) // any card on an empty column
  }

  @Test
  fun runIsLimitedByFreeCellsAndEmptyColumnsAndUndoesAsOneMove() {
    deal(
      0 to "KH", 1 to "KD", 2 to "KC",
      8 to "10S", 9 to "KS 9H 8S 7H", 10 to "AC", 11 to "QH", 12 to "QD", 13 to "QC", 14 to "QS", 15 to "JH",
    )
    // One free cell and no empty column carry two cards, not the run of three.
    assertEquals(Action.Type.NONE, model.test(9, 8).type)
    model.execute(model.test(10, 4))
    // The emptied column doubles that, so the whole run goes.
    assertEquals(3, model.test(9, 8).count)
    model.execute(model.test(9, 8))
    val moved = listOf("10S 9H 8S 7H", "KS", "", "AC")
    assertEquals(moved, listOf(pile(8), pile(9), pile(10), pile(4)))
    model.undo()
    assertEquals(listOf("10S", "KS 9H 8S 7H", "", "AC"), listOf(pile(8), pile(9), pile(10), pile(4)))
    model.redo()
    assertEquals(moved, listOf(pile(8), pile(9), pile(10), pile(4)))
    assertEquals(listOf("KH", "KD", "KC", ""), (0..3).map { pile(it) })
  }

  private fun deal(vararg piles: Pair<Int, String>) {
    for ((i, cards) in piles) cards.split(' ').forEach { model.piles[i].add(card(it)) }
  }

  /** A card named like "AH" or "10S": rank, then the suit's letter. */
  private fun card(name: String) = Card(
    Suit.entries.first { it.name[0] == name.last() },
    Rank.entries.first { it.name.removePrefix("R") == name.dropLast(1) },
  ).apply { open() }

  private fun pile(i: Int) = model.piles[i].cards.joinToString(" ") { it.rank.name.removePrefix("R") + it.suit.name[0] }
}
