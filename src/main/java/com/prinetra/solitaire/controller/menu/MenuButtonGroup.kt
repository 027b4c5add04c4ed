/*
 * Builds the menu's buttons and routes touches, back presses, drawing and animation frames to
 * them. `buttonsFixed` is always shown, `pages[currentPage]` is the active page, and
 * `pages[dialogPage]` is a confirmation dialog drawn on top. Page switches and dialogs only queue
 * animators; `onPageHided` later commits the state once a hide animation ends, so `currentPage`
 * and `dialogPage` lag behind the request. Touches are recorded in `onTouchDown` and acted on in
 * `onTouched`.
 */
package com.prinetra.solitaire.controller.menu

import com.prinetra.lib.collections.Lst
import com.prinetra.lib.collections.SimpleLst
import com.prinetra.lib.collections.lstOf
import com.prinetra.lib.math.Vec
import com.prinetra.lib.math.pointInRect
import com.prinetra.solitaire.app
import com.prinetra.solitaire.model.common.GameType
import com.prinetra.solitaire.view.menu.MenuView

class MenuButtonGroup(val controller: MenuController) {
  /**
   * Indexed by the BTN_* constants; each page list holds references into it.
   */
  private val buttons: Lst<MenuButton>
  private val buttonsFixed: Lst<MenuButton>
  private val pages: Lst<Lst<MenuButton>>

  /**
   * Changes only in `onPageHided`, after the old page's hide animation.
   */
  private var currentPage = PG_MAIN
  /**
   * -1 means no dialog; while set, touches and back presses go only to the dialog.
   */
  private var dialogPage = -1
  /**
   * Target of a pending `switchPage`; -1 when none is pending.
   */
  private var nextPage = -1
  private var touchedIndex = -1

  private val view: MenuView = controller.view
  /**
   * Pages left by a forward switch, taken back by `onBack`.
   */
  private val backStack = SimpleLst<Int>()

  private fun doButtonAction(index: Int) {
    when (index) {
      BTN_CONTINUE -> controller.onBack()
      BTN_ROTATE -> app.rotate()
      BTN_MUTE -> app.toggleMute()
      // A confirm button hides itself and shows its dialog page, so its OK and cancel buttons
      // appear in its place.
      BTN_EXIT -> dialogOn(BTN_EXIT, PG_ASK_EXIT)
      BTN_EXIT_OK -> {
        dialogOff(BTN_EXIT, PG_ASK_EXIT)
        app.exit()
      }
      BTN_EXIT_CANCEL -> dialogOff(BTN_EXIT, PG_ASK_EXIT)
      BTN_CLEAR_STAT -> dialogOn(BTN_CLEAR_STAT, PG_ASK_CLEAR_STAT)
      BTN_CLEAR_STAT_OK -> {
        dialogOff(BTN_CLEAR_STAT, PG_ASK_CLEAR_STAT)
        app.clearStatistics()
      }
      BTN_CLEAR_STAT_CANCEL -> dialogOff(BTN_CLEAR_STAT, PG_ASK_CLEAR_STAT)
      BTN_START_NEW -> dialogOn(BTN_START_NEW, PG_ASK_START_NEW)
      BTN_START_NEW_OK -> {
        dialogOff(BTN_START_NEW, PG_ASK_START_NEW)
        app.startNewGame()
      }
      BTN_START_NEW_CANCEL -> dialogOff(BTN_START_NEW, PG_ASK_START_NEW)
      BTN_RESTART -> dialogOn(BTN_RESTART, PG_ASK_RESTART)
      BTN_RESTART_OK -> {
        dialogOff(BTN_RESTART, PG_ASK_RESTART)
        app.restartGame()
      }
      BTN_RESTART_CANCEL -> dialogOff(BTN_RESTART, PG_ASK_RESTART)
      // `isBack` is false, so the main page is pushed onto `backStack` once the switch completes.
      BTN_CHOOSE -> switchPage(PG_CHOOSE, false)
      BTN_KLONDIKE -> {
        // Choosing the already active game type does nothing; otherwise the statistics block
        // animates out and back in.
        if (app.gameType != GameType.SIMPLE) {
          app.gameType = GameType.SIMPLE
          switchStat()
        }
      }
      BTN_FREECELL -> {
        if (app.gameType != GameType.FREECELL) {
          app.gameType = GameType.FREECELL
          switchStat()
        }
      }
    }
  }

  private fun dialogOn(index: Int, page: Int) {
    controller.animators.addHideButton(index)
    controller.animators.addShowPage(page)
    // The dialog's buttons start at frame 9 before the show animator runs.
    setPageAnimateFrame(page, 9)
    dialogPage = page
  }

  /**
   * `dialogPage` stays set here and is cleared in `onPageHided` once the hide ends.
   */
  private fun dialogOff(index: Int, page: Int) {
    controller.animators.addHidePage(page, false)
    controller.animators.addShowButton(index)
  }

  private fun switchPage(page: Int, isBack: Boolean) {
    nextPage = page
    controller.animators.addHidePage(currentPage, isBack)
    controller.animators.addShowPage(page)
  }

  private fun switchStat() {
    controller.animators.addHideStat()
    controller.animators.addShowStat()
  }

  init {
    this.buttons = lstOf(BUTTON_COUNT) { MenuButton(this, it) }
    this.buttonsFixed = lstOf(
      buttons[BTN_CONTINUE], buttons[BTN_MUTE],
      buttons[BTN_ROTATE], buttons[BTN_EXIT], buttons[BTN_CLEAR_STAT])
    this.pages = lstOf(
      lstOf(buttons[BTN_START_NEW], buttons[BTN_RESTART], buttons[BTN_CHOOSE]),
      lstOf(buttons[BTN_KLONDIKE], buttons[BTN_FREECELL]),
      lstOf(buttons[BTN_CLEAR_STAT_OK], buttons[BTN_CLEAR_STAT_CANCEL]),
      lstOf(buttons[BTN_EXIT_OK], buttons[BTN_EXIT_CANCEL]),
      lstOf(buttons[BTN_START_NEW_OK], buttons[BTN_START_NEW_CANCEL]),
      lstOf(buttons[BTN_RESTART_OK], buttons[BTN_RESTART_CANCEL]))
  }

  /**
   * A finished dialog hide closes the dialog; any other hide commits a pending `switchPage`,
   * pushing the old page unless it was a back move.
   */
  fun onPageHided(page: Int, isBack: Boolean) {
    if(dialogPage == page) {
      dialogPage = -1
    } else if(nextPage >= 0) {
      if (!isBack) backStack.add(currentPage)
      currentPage = nextPage
      nextPage = -1
    }
  }

  fun turn(index: Int, turn: Boolean) {
    buttons[index].turn(turn)
  }

  fun resetTouchState() { this.touchedIndex = -1 }

  fun onTouchDown(touch: Vec) {
    // In a dialog, any touch outside the OK rectangle counts as cancel, so a tap anywhere
    // dismisses it.
    if(dialogPage >= 0) {
      val okButton = pages[dialogPage][0]
      touchedIndex = if (pointInRect(view.layout.buttonLayout[okButton.index].rect, touch))
          okButton.index else pages[dialogPage][1].index
    } else {
      // Fixed buttons are tested before the current page's buttons, so they win where the two
      // overlap.
      val touchedFixed = buttonsFixed.firstOrNull { pointInRect(view.layout.buttonLayout[it.index].rect, touch) }
      touchedIndex = touchedFixed?.index ?: -1
      if(touchedIndex < 0) {
        val touchedScreen = pages[currentPage].firstOrNull { pointInRect(view.layout.buttonLayout[it.index].rect, touch) }
        touchedIndex = touchedScreen?.index ?: -1
      }
    }
  }

  fun onTouched(): Boolean {
    if(touchedIndex < 0) return false
    doButtonAction(touchedIndex)
    return true
  }

  /**
   * Returns false only when no dialog is open and `backStack` is empty, which lets the controller
   * leave the menu.
   */
  fun onBack(): Boolean {
    if(dialogPage >= 0) {
      doButtonAction(pages[dialogPage][1].index)
      return true
    }
    if(backStack.length > 0) {
      switchPage(backStack.remove(), true)
      return true
    }
    return false
  }

  /**
   * Dialog buttons are left out; they get their frame through `setPageAnimateFrame`.
   */
  fun setButtonGroupAnimateFrame(frame: Int) {
    buttonsFixed.forEach { it.setAnimateFrame(frame) }
    pages[currentPage].forEach { it.setAnimateFrame(frame) }
  }

  fun setButtonAnimateFrame(index: Int, frame: Int) {
    buttons[index].setAnimateFrame(frame)
  }

  fun setPageAnimateFrame(page: Int, frame: Int) {
    pages[page].forEach { it.setAnimateFrame(frame) }
  }

  fun draw() {
    buttonsFixed.forEach { it.draw() }
    pages[currentPage].forEach { it.draw() }
    if(dialogPage >= 0) {
      pages[dialogPage].forEach { it.draw() }
    }
  }

  /**
   * The button under the current touch is drawn highlighted.
   */
  fun drawButton(index: Int, turned: Boolean, frame: Double) {
    view.drawButton(index, index == touchedIndex, turned, frame)
  }
}
