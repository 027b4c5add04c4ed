/*
 * Every test starts the app through start(), which keeps the AppHost and the menu controller shown
 * at start. It then plays by pressing menu buttons at the centers of their rectangles in the
 * menu's current layout, or by Back and taps on game piles. Results are checked against the
 * current game's piles (deal), the prefs, saved game and statistics files in internal storage, the
 * statistics lines the menu shows (read by reflection) and the count of sounds Robolectric's
 * SoundPool shadow has recorded. playOneMove turns one stock card so that the game counts as
 * started; the new game, restart and clear statistics tests depend on this.
 */
package com.prinetra.solitaire_free

import android.content.pm.ActivityInfo
import android.media.SoundPool
import com.prinetra.lib.collections.Lst
import com.prinetra.solitaire.app
import com.prinetra.solitaire.controller.common.GameControllerBase
import com.prinetra.solitaire.controller.menu.BTN_CHOOSE
import com.prinetra.solitaire.controller.menu.BTN_CLEAR_STAT
import com.prinetra.solitaire.controller.menu.BTN_CLEAR_STAT_OK
import com.prinetra.solitaire.controller.menu.BTN_CONTINUE
import com.prinetra.solitaire.controller.menu.BTN_EXIT
import com.prinetra.solitaire.controller.menu.BTN_EXIT_OK
import com.prinetra.solitaire.controller.menu.BTN_FREECELL
import com.prinetra.solitaire.controller.menu.BTN_KLONDIKE
import com.prinetra.solitaire.controller.menu.BTN_MUTE
import com.prinetra.solitaire.controller.menu.BTN_RESTART
import com.prinetra.solitaire.controller.menu.BTN_RESTART_OK
import com.prinetra.solitaire.controller.menu.BTN_ROTATE
import com.prinetra.solitaire.controller.menu.BTN_START_NEW
import com.prinetra.solitaire.controller.menu.BTN_START_NEW_CANCEL
import com.prinetra.solitaire.controller.menu.BTN_START_NEW_OK
import com.prinetra.solitaire.controller.menu.MenuController
import com.prinetra.solitaire.controller.menu.MenuStatistics
import com.prinetra.solitaire.controller.menu.StatisticLine
import com.prinetra.solitaire.model.common.GameType
import com.prinetra.solitaire.view.common.SolSound
import com.prinetra.solitaire.view.klondike.KlondikeLayoutLandscape
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSoundPool
import java.io.File

/** The menu's jobs, each from the start through taps and Back at the menu's own button positions. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = PHONE)
class MenuJobsTest {
  /**
   * Both fields are set by start(), which every test calls first.
   */
  private lateinit var host: AppHost
  private lateinit var menu: MenuController
  /**
   * Read anew on each use, because new game and choose can change which controller the app holds.
   */
  private val game get() = app.gameController as GameControllerBase

  /** Lib.kt caches prefs in a static that outlives a test; cleared, the app reads this test's prefs file. */
  private fun start() {
    host = AppHost().start()
    // Right after start the app shows the menu; the cast fails otherwise.
    menu = host.currentController() as MenuController
  }

  /**
   * Button positions come from the menu's current layout, so presses still hit their targets after
   * rotating.
   */
  private fun press(button: Int) = host.tap(menu.layout.buttonLayout[button].center)

  /** Continue, one card from the stock to the waste (the game counts as started), back to the menu. */
  private fun playOneMove() {
    press(BTN_CONTINUE)
    // Pile 0 is the stock.
    host.tap(game.layout.pileCenters[0])
    host.back()
  }

  /**
   * Card indices per pile include the open bit, so equal deals mean the same cards, order and
   * faces.
   */
  private fun deal() = game.model.piles.map { pile -> pile.cards.map { it.index } }
  private fun prefs() = host.internalFile("prefs").readLines()
  /**
   * single fails if the file holds no line, or more than one, for the type.
   */
  private fun statLine(type: String) = host.internalFile("statistics").readLines().single { it.startsWith("$type;") }

  /** What the menu shows: "block;value" per statistics line. */
  private fun shownStatistics(): List<String> {
    val field = MenuStatistics::class.java.getDeclaredField("line").apply { isAccessible = true }
    return (field.get(menu.statistics) as List<*>).map { (it as StatisticLine).let { line -> "${line.blockName};${line.right}" } }
  }

  /** Sounds played so far by the app's one SoundPool (Robolectric's shadow records each play). */
  private fun soundsPlayed(): Int {
    // The first new-game sound gives access to the SoundPool.
    val sounds = SolSound::class.java.getDeclaredField("newGame").apply { isAccessible = true }.get(app.sound) as Lst<*>
    val sound = sounds[0]!!
    val pool = sound.javaClass.getDeclaredField("pool").apply { isAccessible = true }.get(sound) as SoundPool
    val shadow = Shadow.extract<ShadowSoundPool>(pool)
    // The shadow's private list records one entry per play.
    return (ShadowSoundPool::class.java.getDeclaredField("playedSounds").apply { isAccessible = true }.get(shadow) as List<*>).size
  }

  @Test
  fun startShowsMenuAndDealsTheDefaultGame() {
    start()
    // With no prefs file, the app writes both defaults.
    assertEquals(listOf("mute=false", "saved_game_type=klondike_s"), prefs().sorted())
    assertEquals(GameType.SIMPLE, app.gameType)
    val saved = host.internalFile("klondike_s").readLines()
    assertEquals("VERSION=8", saved[0])
    assertEquals("column6;" + deal()[12].joinToString(";"), saved[13])
  }

  @Test
  fun startRestoresSavedTypeAndMute() {
    File(RuntimeEnvironment.getApplication().filesDir, "prefs").writeText("mute=true\nsaved_game_type=freecell\n")
    start()
    assertEquals(GameType.FREECELL, app.gameType)
    assertEquals(listOf("mute=true", "saved_game_type=freecell"), prefs().sorted())
    assertEquals("VERSION=1", host.internalFile("freecell").readLines()[0])
    // Only the chosen type's game is saved at start.
    assertFalse(host.internalFile("klondike_s").exists())
  }

  @Test
  fun continueBackAndOutsideTapSwitchBetweenMenuAndGame() {
    start()
    press(BTN_CONTINUE)
    assertSame(game, host.currentController())
    host.back()
    assertSame(menu, host.currentController())
    host.back()
    assertSame(game, host.currentController())
    host.back()
    // A tap on the statistics rectangle also returns to the game.
    host.tap(menu.layout.statRect.center)
    assertSame(game, host.currentController())
  }

  @Test
  fun dialogCancelAndBackCloseWithoutActingAndChoosePageGoesBack() {
    start()
    val before = deal()
    // After each close, a tap on the OK position hits New game again (reopening, not confirming).
    press(BTN_START_NEW)
    press(BTN_START_NEW_CANCEL)
    press(BTN_START_NEW_OK)
    host.back()
    press(BTN_START_NEW_OK)
    host.back()
    assertSame(menu, host.currentController())
    assertEquals(before, deal())
    // Back from the choose page: the Klondike position is New game again, whose OK deals.
    press(BTN_CHOOSE)
    host.back()
    press(BTN_KLONDIKE)
    press(BTN_START_NEW_OK)
    assertSame(game, host.currentController())
    assertNotEquals(before, deal())
  }

  @Test
  fun newGameDealsAndSavesAndCountsTheStartedGameAsLost() {
    start()
    val before = deal()
    playOneMove()
    press(BTN_START_NEW)
    press(BTN_START_NEW_OK)
    assertSame(game, host.currentController())
    val after = deal()
    assertNotEquals(before, after)
    // 52 cards minus the 28 dealt to the seven columns leave 24 in the stock.
    assertEquals(24, after[0].size)
    assertEquals("column6;" + after[12].joinToString(";"), host.internalFile("klondike_s").readLines()[13])
    // One game played and none won: the started game counted as lost.
    assertTrue(statLine("klondike_s"), statLine("klondike_s").startsWith("klondike_s;1;0;"))
  }

  @Test
  fun restartDealsTheSameGameFromItsStart() {
    start()
    val initial = deal()
    playOneMove()
    assertNotEquals(initial, deal())
    press(BTN_RESTART)
    press(BTN_RESTART_OK)
    assertSame(game, host.currentController())
    assertEquals(initial, deal())
  }

  @Test
  fun chooseSwitchesGameTypePrefsAndStatistics() {
    start()
    val klondike = deal()
    press(BTN_CHOOSE)
    press(BTN_FREECELL)
    assertEquals(GameType.FREECELL, app.gameType)
    assertTrue("saved_game_type=freecell" in prefs())
    assertEquals("VERSION=1", host.internalFile("freecell").readLines()[0])
    // FreeCell has 16 piles: 4 cells, 4 foundations and 8 columns.
    assertEquals(16, game.model.piles.length)
    assertEquals("freecell;0", shownStatistics()[0])
    press(BTN_KLONDIKE)
    assertEquals(GameType.SIMPLE, app.gameType)
    assertTrue("saved_game_type=klondike_s" in prefs())
    // Switching back loads the Klondike game saved before, not a new deal.
    assertEquals(klondike, deal())
    assertEquals("klondike_s;0", shownStatistics()[0])
  }

  @Test
  fun clearStatisticsZeroesTheCurrentGameType() {
    start()
    playOneMove()
    press(BTN_START_NEW)
    press(BTN_START_NEW_OK)
    host.back()
    // Won 0 (0%) and lost 1 (100%) after the started game was abandoned.
    assertEquals(listOf("klondike_s;0 (0%)", "klondike_s;1 (100%)"), shownStatistics().take(2))
    press(BTN_CLEAR_STAT)
    press(BTN_CLEAR_STAT_OK)
    assertEquals(listOf("klondike_s;0", "klondike_s;0"), shownStatistics().take(2))
    assertEquals("klondike_s;won;0", game.statisticsView.first())
  }

  @Test
  fun muteStopsSoundsAndUnmutePlaysThemAgain() {
    start()
    press(BTN_MUTE)
    assertTrue("mute=true" in prefs())
    // The count is taken before each New game, so only that deal's sound is measured.
    var played = soundsPlayed()
    press(BTN_START_NEW)
    press(BTN_START_NEW_OK)
    assertEquals(played, soundsPlayed())
    host.back()
    press(BTN_MUTE)
    assertTrue("mute=false" in prefs())
    played = soundsPlayed()
    press(BTN_START_NEW)
    press(BTN_START_NEW_OK)
    // Unmuted, the new deal plays exactly one sound.
    assertEquals(played + 1, soundsPlayed())
  }

  @Test
  fun rotateTurnsToLandscapeAndLayoutsFollow() {
    start()
    press(BTN_ROTATE)
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, host.activity.requestedOrientation)
    assertTrue(app.world.size.isLandscape)
    // In landscape, the statistics panel lies wholly to the left of the screen's center.
    assertTrue(menu.layout.statRect.right < app.world.center.x)
    press(BTN_CONTINUE)
    assertSame(game, host.currentController())
    assertTrue(game.layout is KlondikeLayoutLandscape)
  }

  @Test
  fun exitFinishesTheActivity() {
    start()
    press(BTN_EXIT)
    // The first press only opens the confirmation.
    assertFalse(host.activity.isFinishing)
    press(BTN_EXIT_OK)
    assertTrue(host.activity.isFinishing)
  }
}
