/*
 * Every test writes the saved game, prefs or statistics files by hand, starts the app through
 * AppHost, plays by tapping or dragging at positions taken from the app's own layout, and then
 * reads the results back from the files and from the menu. writeKlondike builds a Klondike save in
 * which every card not placed in the stock, the waste or a column is put open onto its suit's
 * foundation, so a single card left in play is one move from a win. card encodes cards the way the
 * save files do. statisticsLine splits the internal statistics file into fields. rows reads the
 * menu's statistics lines by reflection, and assertRows compares them, with '#' standing for any
 * one digit of the run's clock.
 */
package com.prinetra.solitaire_free

import android.Manifest
import android.os.Environment
import com.prinetra.lib.math.vec
import com.prinetra.solitaire.app
import com.prinetra.solitaire.controller.common.GameControllerBase
import com.prinetra.solitaire.controller.common.WinnerController
import com.prinetra.solitaire.controller.klondike.KlondikeController
import com.prinetra.solitaire.controller.menu.BTN_CONTINUE
import com.prinetra.solitaire.controller.menu.BTN_START_NEW
import com.prinetra.solitaire.controller.menu.BTN_START_NEW_OK
import com.prinetra.solitaire.controller.menu.MenuController
import com.prinetra.solitaire.controller.menu.MenuStatistics
import com.prinetra.solitaire.controller.menu.StatisticLine
import com.prinetra.solitaire.model.common.GameType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/**
 * Wins, the statistics they feed, the saved game across a restart and the external copy of the
 * statistics, all through the running app.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = PHONE)
class GameRecordsTest {
  /**
   * The app's internal files directory, where the prefs, the saved games and the statistics are
   * written and read.
   */
  private val filesDir: File get() = RuntimeEnvironment.getApplication().filesDir

  @Test
  fun lastKlondikeCardOntoTheFoundationWinsWithTheTimeBonus() {
    // The first column holds only the open king of hearts, so the hearts foundation gets ace to
    // queen and the other foundations are full.
    writeKlondike(columns = listOf(listOf(card(13, HEARTS))), stats = "stats;500;0;7000000;2;3", started = true)
    val host = AppHost().start()
    host.tap(menu(host).layout.buttonLayout[BTN_CONTINUE].center)
    assertTrue(host.currentController() is KlondikeController)

    // Pile 6 is the first column. The tap sends the king to the hearts foundation, pile 5
    // (foundations start at pile 2).
    host.tap(game().layout.pileCenters[6])

    assertEquals(13, game().model.piles[5].count)
    assertTrue(game().model.piles[6].cards.isEmpty())
    // Column to foundation scores 10; 7 000 000 ms give the bonus (7e9 / time + 5) / 10 = 100.
    val line = statisticsLine("klondike_s")
    // Fields 1 and 2 count games and wins (the statistics test below reads 2 and 1 after one win
    // and one loss). The three score fields match because this is the only win.
    assertEquals(listOf("1", "1", "510", "510", "510"), line.subList(1, 6))
    assertEquals(listOf("100", "100", "100", "610", "610", "610", "510"), line.subList(9, 16))
    val time = line[8].toLong()
    // The saved 7 000 000 ms plus the wall time of this run, with up to 30 s allowed for it.
    assertTrue("time $time", time in 7_000_000L..7_030_000L)
    // Fields 6, 7 and 16 all hold the time of this single win.
    assertEquals(listOf(line[6], line[7], line[16]), listOf(line[8], line[8], line[8]))
    // The game was saved as "flags;true;false;0"; the win turns the second flag true.
    assertEquals("flags;true;true;0", File(filesDir, "klondike_s").readLines().last())
    assertTrue(host.currentController() is WinnerController)

    // A tap anywhere on the winner screen returns to the menu.
    host.tap(host.width / 2f, host.height / 2f)
    assertTrue(host.currentController() is MenuController)
  }

  @Test
  fun aWinWithABonusSmallerThanTheCountingFramesStillCountsUpToTheWin() {
    writeKlondike(columns = listOf(listOf(card(13, HEARTS))), stats = "stats;500;0;10000000;0;0", started = true)
    val host = AppHost().start()
    host.tap(menu(host).layout.buttonLayout[BTN_CONTINUE].center)

    host.tap(game().layout.pileCenters[6])

    // 10 000 000 ms give a bonus of 70, less than one point for each of the 90 counting frames.
    assertTrue(host.currentController() is WinnerController)
    // (7e9 / 10 000 000 + 5) / 10 = 705 / 10 = 70, so the shown score ends at 580 even though
    // there are fewer bonus points than counting frames.
    assertEquals(500 + 10 + 70, game().score)
  }

  @Test
  fun lastFreeCellCardFromACellWinsWithoutBonusAndItsRowsShowNoScore() {
    // The prefs file is written directly, so the app starts on FreeCell.
    File(filesDir, "prefs").writeText("saved_game_type=freecell")
    // Every foundation is full except hearts, which stops at the queen; the king waits in cell 0.
    val foundations = (0..3).joinToString("\n") { suit ->
      line("foundation$suit", (1..if (suit == HEARTS) 12 else 13).map { card(it, suit) })
    }
    // The stats hold 60 000 ms, shown below as 01:0#. Redo starts at 0 and the winning move makes
    // it 1. Undo stays at the saved 1.
    File(filesDir, "freecell").writeText(
      "VERSION=1\ncell0;${card(13, HEARTS)}\ncell1\ncell2\ncell3\n$foundations\n" +
        (0..7).joinToString("\n") { "column$it" } + "\nundo\nredo\nstats;0;0;60000;0;1\nflags;true;false"
    )
    val host = AppHost().start()
    assertEquals(GameType.FREECELL, app.gameType)
    // Back leaves the start menu for the game.
    host.back()

    // Pile 0 is cell 0. The king goes to the hearts foundation, pile 7 (cells 0 to 3, foundations
    // 4 to 7).
    host.tap(game().layout.pileCenters[0])

    assertEquals(13, game().model.piles[7].count)
    val line = statisticsLine("freecell")
    // FreeCell keeps no score, so the score fields and the bonus fields stay 0 after the win.
    assertEquals(listOf("1", "1", "0", "0", "0"), line.subList(1, 6))
    assertEquals(listOf("0", "0", "0", "0", "0", "0", "0"), line.subList(9, 16))
    assertTrue(host.currentController() is WinnerController)
    host.tap(host.width / 2f, host.height / 2f)
    assertRows(
      listOf(
        "FreeCell|Won|1 (100%)", "FreeCell|Lost|0 (0%)",
        "Current game|Time|01:0#", "Current game|Redo|1", "Current game|Undo|1",
        "Won games|Time in wins|01:0#", "Won games|Fastest win|01:0#", "Won games|Slowest win|01:0#",
        "Totals|Play time|00:##", "Totals|Redo|1", "Totals|Undo|1",
      ),
      rows(host)
    )
  }

  @Test
  fun statisticsRowsAfterAWinAndAfterALoss() {
    // This time the king is on the waste (pile 1) and reaches the foundation by a drag, not a tap.
    writeKlondike(waste = listOf(card(13, HEARTS)), stats = "stats;500;0;7000000;2;3", started = true)
    val host = AppHost().start()
    host.back()
    val layout = game().layout
    val target = layout.pileCenters[5]
    // The card is dropped where its center, shifted from the finger by movingCardShift, lands.
    host.drag(layout.pileCenters[1], vec(target.x - layout.movingCardShift.x, target.y - layout.movingCardShift.y))
    assertTrue(host.currentController() is WinnerController)
    host.tap(host.width / 2f, host.height / 2f)

    // 7 000 000 ms of play show as 1:56:40, plus the seconds of this run. Redo counts every
    // action carried forward, the winning move included.
    val wonRows = listOf(
      "Won games|Time in wins|1:56:4#", "Won games|Fastest win|1:56:4#", "Won games|Slowest win|1:56:4#",
      "Won games|Score in wins|610", "Won games|Best score|610", "Won games|Lowest score|610",
    )
    assertRows(
      listOf(
        "Klondike|Won|1 (100%)", "Klondike|Lost|0 (0%)", "Klondike|Total score|610",
        "Current game|Time|1:56:4#", "Current game|Score|510", "Current game|Bonus|100",
        "Current game|Score with bonus|610", "Current game|Redo|3", "Current game|Undo|3",
      ) + wonRows + listOf("Totals|Play time|00:##", "Totals|Redo|3", "Totals|Undo|3"),
      rows(host)
    )

    // A finished game is not lost by a new game; the next one, once started, is.
    startNewGame(host)
    // New game opens on the game. A tap on the stock (pile 0) turns one card to the waste, which
    // makes the new game count as started.
    host.tap(game().layout.pileCenters[0])
    assertEquals(1, game().model.piles[1].count)
    host.back()
    // This second New game counts the started game as lost. The four Redo rows under Totals come
    // from the earlier 3 plus that stock turn.
    startNewGame(host)
    host.back()

    assertRows(
      listOf(
        "Klondike|Won|1 (50%)", "Klondike|Lost|1 (50%)", "Klondike|Total score|610",
        "Current game|Time|00:00", "Current game|Score|0", "Current game|Redo|0", "Current game|Undo|0",
      ) + wonRows + listOf("Totals|Play time|00:##", "Totals|Redo|4", "Totals|Undo|3"),
      rows(host)
    )
    // Two games played, one of them won.
    assertEquals(listOf("klondike_s", "2", "1"), statisticsLine("klondike_s").take(3))
  }

  @Test
  fun theGameSavedOnLeavingIsTheGameTheNextStartLoads() {
    // Every card face down except the two that the column holds.
    val stock = (1..13).flatMap { rank -> (0..3).map { card(rank, it, false) } } -
      setOf(card(1, HEARTS, false), card(2, SPADES, false))
    // All 52 cards are placed, so writeKlondike leaves every foundation empty.
    writeKlondike(stock = stock, columns = listOf(listOf(card(2, SPADES, false), card(1, HEARTS))), stats = "stats;0;0;0;0;0", started = false)
    val first = AppHost().start()
    first.back()
    // The ace goes up (10), the 2 of spades under it turns (5), and the stock opens a card.
    first.tap(game().layout.pileCenters[6])
    first.tap(game().layout.pileCenters[0])
    // Ace to the foundation scores 10 and turning the 2 of spades scores 5. The stock turn adds
    // nothing.
    assertEquals(15, game().model.score)
    // Leaving the activity saves the game.
    first.leave()
    val firstApp = app
    val saved = snapshot()
    // The spaces on both sides mean that foundation pile 2 holds only the ace and column pile 6
    // holds only the now open 2.
    assertTrue(saved, saved.contains(" 2:${card(1, HEARTS)} ") && saved.contains(" 6:${card(2, SPADES)} "))
    // The first activity is destroyed before the Application is created again.
    first.controller.destroy()

    // The process starts anew: the Application builds a new SolMain, which reads the saved files.
    RuntimeEnvironment.getApplication().onCreate()
    val second = AppHost().start()

    // A new app object exists, and it loads a game identical in piles, score, time and type.
    assertNotSame(firstApp, app)
    assertTrue(second.currentController() is MenuController)
    assertEquals(saved, snapshot())
  }

  @Test
  fun statisticsAreKeptExternallyAndTheLargerCopyIsAdopted() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    // The internal copy has one game played and a smaller common line.
    File(filesDir, "statistics").writeText("VERSION=1\ncommon;1000;0;0\nklondike_s;1;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0")
    val external = externalStatistics()
    external.parentFile!!.mkdirs()
    // The external copy has 5 games and 2 wins, so the rows below show that this copy was read.
    external.writeText("VERSION=1\ncommon;9000000;7;8\nklondike_s;5;2;0;0;0;0;0;0;0;0;0;0;0;0;40;0")

    val host = AppHost().start()

    assertEquals(listOf("Klondike|Won|2 (40%)", "Klondike|Lost|3 (60%)", "Klondike|Total score|40"), rows(host).take(3))
    host.back()
    host.leave()
    val internal = File(filesDir, "statistics").readText()
    // After leaving, the internal file holds the external copy's counts, and both files match byte
    // for byte.
    assertTrue(internal, internal.startsWith("VERSION=1\ncommon;900") && internal.contains("\nklondike_s;5;2;"))
    assertEquals(internal, external.readText())
  }

  @Test
  fun withoutThePermissionTheAppAsksAndWritesExternallyOnlyOnceGranted() {
    // External storage is mounted, but the permission is not granted.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    val host = AppHost().start()

    // At start the app requests only WRITE_EXTERNAL_STORAGE.
    val request = shadowOf(host.activity).lastRequestedPermission
    assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
    // Leaving the menu for the game saves the game and the statistics, to internal storage only.
    host.back()
    assertTrue(File(filesDir, "statistics").isFile)
    assertFalse(externalStatistics().exists())

    // The permission dialog pauses the activity; once granted, the resumed app writes externally.
    host.controller.pause()
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    host.controller.resume()
    // Lets the resumed app finish its pending work before leaving.
    host.settle()
    // Leaving saves again, now to both places.
    host.leave()
    assertEquals(File(filesDir, "statistics").readText(), externalStatistics().readText())
  }

  /**
   * The statistics file's location under the external storage root.
   */
  private fun externalStatistics() = File(Environment.getExternalStorageDirectory(), "prinetra/solitaire/statistics")

  /**
   * New game opens a confirmation, and its OK button deals.
   */
  private fun startNewGame(host: AppHost) {
    host.tap(menu(host).layout.buttonLayout[BTN_START_NEW].center)
    host.tap(menu(host).layout.buttonLayout[BTN_START_NEW_OK].center)
  }

  private fun menu(host: AppHost) = host.currentController() as MenuController

  private fun game() = app.gameController as GameControllerBase

  /** The menu's statistics rows as "caption|name|value", names and captions from the app's strings. */
  @Suppress("UNCHECKED_CAST")
  private fun rows(host: AppHost): List<String> {
    // The menu keeps its rows in the private field "line", so they are read by reflection.
    val lines = MenuStatistics::class.java.getDeclaredField("line").apply { isAccessible = true }
      .get(menu(host).statistics) as List<StatisticLine>
    return lines.map { "${it.blockCaption}|${it.left}|${it.right}" }
  }

  /** Every pile's cards (with the open bit), the score and the game time of the current game. */
  private fun snapshot(): String = with(game().model) {
    // Card codes include the open bit, so equal snapshots mean the same cards, order and faces.
    piles.mapIndexed { i, pile -> "$i:" + pile.cards.joinToString(",") { it.index.toString() } }.joinToString(" ") +
      " score=$score time=$time type=${app.gameType}"
  }

  /** Each expected row may hold '#' for any one digit (the clock of this run). */
  private fun assertRows(expected: List<String>, actual: List<String>) {
    // Each '#' becomes \d and every other part is escaped, so "00:##" matches 00:00 through 00:99.
    val patterns = expected.map { row -> Regex(row.split('#').joinToString("\\d") { Regex.escape(it) }) }
    // On a mismatch the raw lists are compared, which always fails and prints both lists.
    if (patterns.size != actual.size || patterns.zip(actual).any { (p, a) -> !p.matches(a) }) assertEquals(expected, actual)
  }

  /** The fields of one game type's line in the app's internal statistics file. */
  private fun statisticsLine(type: String) =
    File(filesDir, "statistics").readLines().first { it.startsWith("$type;") }.split(';')

  private fun writeKlondike(
    stock: List<Int> = emptyList(), waste: List<Int> = emptyList(), columns: List<List<Int>> = emptyList(),
    stats: String, started: Boolean,
  ) {
    // Halving drops the open bit, so a card counts as used whether it is face up or down.
    val used = (stock + waste + columns.flatten()).map { it / 2 }.toSet()
    // Every unused card goes open onto its suit's foundation, in order from ace to king.
    val foundations = (0..3).map { suit -> (1..13).map { card(it, suit) }.filter { it / 2 !in used } }
    val lines = listOf("VERSION=8", line("stock", stock), line("waste", waste)) +
      foundations.mapIndexed { i, cards -> line("foundation$i", cards) } +
      (0..6).map { line("column$it", columns.getOrElse(it) { emptyList() }) } +
      listOf("undo", "redo", stats, "flags;$started;false;0")
    // The lines are VERSION, stock, waste, four foundations, seven columns, undo, redo, stats and
    // flags.
    File(filesDir, "klondike_s").writeText(lines.joinToString("\n"))
  }

  /**
   * The name is followed by one ";code" per card. An empty list writes just the name.
   */
  private fun line(name: String, cards: List<Int>) = (listOf(name) + cards.map { it.toString() }).joinToString(";")

  private companion object {
    const val SPADES = 0
    // With HEARTS = 3 the open ace of hearts is ((14 - 2) * 4 + 3) * 2 + 1 = 103 and the open king
    // is ((13 - 2) * 4 + 3) * 2 + 1 = 95. The ace is coded above the king.
    const val HEARTS = 3

    /** The saved-file code of a card: rank 1 (ace) .. 13 (king), suit 0..3, low bit = open. */
    fun card(rank: Int, suit: Int, open: Boolean = true) =
      (((if (rank == 1) 14 else rank) - 2) * 4 + suit) * 2 + if (open) 1 else 0
  }
}
