package com.prinetra.solitaire_free

import com.prinetra.lib.math.Vec
import com.prinetra.lib.math.vec
import com.prinetra.solitaire.app
import com.prinetra.solitaire.controller.common.GameControllerBase
import com.prinetra.solitaire.controller.freecell.FreeCellController
import com.prinetra.solitaire.controller.menu.BTN_CONTINUE
import com.prinetra.solitaire.controller.menu.MenuController
import com.prinetra.solitaire.model.common.Card
import com.prinetra.solitaire.model.common.GameType
import com.prinetra.solitaire.model.common.Rank
import com.prinetra.solitaire.model.common.Suit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/** Job 11: FreeCell play through the running app, from a saved game laid out for each case. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = PHONE)
class FreeCellPlayTest {
  @Test
  fun playsToCellColumnAndFoundationRefusesKingOnAceUndoesAndRedoes() {
    // The app caches prefs in a static that outlives one test, so the pref goes through the app's
    // own writer (file and cache), not only into the file.
    GameType.FREECELL.save()
    // Column 0 (pile 8): K♠; column 1 (pile 9): 2♠ under A♥; everything else empty.
    val columns = listOf("KS", "2S AH", "", "", "", "", "", "")
    File(RuntimeEnvironment.getApplication().filesDir, "freecell").writeText(
      (listOf("VERSION=1") + (0..3).map { "cell$it" } + (0..3).map { "foundation$it" } +
        columns.mapIndexed { i, cards -> "column$i" + cards.split(' ').filter { it.isNotEmpty() }.joinToString("") { ";" + code(it) } } +
        listOf("undo", "redo", "stats;0;0;0;0;0", "flags;false;false")).joinToString("\n"))

    val host = AppHost().start()
    host.tap((host.currentController() as MenuController).layout.buttonLayout[BTN_CONTINUE].center)
    assertTrue(host.currentController() is FreeCellController)
    val game = app.gameController as GameControllerBase
    val layout = game.layout
    fun pile(i: Int) = game.model.piles[i].cards.joinToString(" ") { name(it) }
    // The drop is tested at the touch shifted by movingCardShift, so aim the touch below the pile.
    fun dropAt(i: Int): Vec = layout.pileCenters[i].let { vec(it.x - layout.movingCardShift.x, it.y - layout.movingCardShift.y) }
    assertEquals("2S AH", pile(9))

    host.drag(layout.pileCenters[8], dropAt(9)) // K♠ onto A♥: refused
    assertEquals("KS", pile(8))
    assertEquals("2S AH", pile(9))

    host.drag(layout.pileCenters[9], dropAt(0)) // A♥ to a free cell
    assertEquals("AH", pile(0))
    assertEquals("2S", pile(9))

    host.drag(layout.pileCenters[0], dropAt(9)) // A♥ back onto 2♠
    assertEquals("", pile(0))
    assertEquals("2S AH", pile(9))

    host.drag(layout.pileCenters[9], dropAt(4)) // A♥ to a foundation
    assertEquals("AH", pile(4))
    assertEquals("2S", pile(9))

    host.tap(layout.buttonCenters[2]) // undo
    assertEquals("", pile(4))
    assertEquals("2S AH", pile(9))

    host.tap(layout.buttonCenters[3]) // redo
    assertEquals("AH", pile(4))
    assertEquals("2S", pile(9))
    assertEquals("KS", pile(8))
  }

  /** The saved-file code of an open card named like "AH" or "10S" (rank, then suit letter). */
  private fun code(name: String): Int {
    val rank = Rank.entries.first { it.name.removePrefix("R") == name.dropLast(1) }
    val suit = Suit.entries.first { it.name[0] == name.last() }
    return Card(suit, rank).apply { open() }.index
  }

  private fun name(card: Card) = card.rank.name.removePrefix("R") + card.suit.name[0]
}
