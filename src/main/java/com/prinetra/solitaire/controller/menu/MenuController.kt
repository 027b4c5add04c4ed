/*
 * Runs the menu screen: it owns the view, the animators, the input lock and the static, statistics
 * and button groups. Lifecycle calls turn into show and hide animations. Input is dropped unless
 * `lock.check(1)` passes, and `update` keeps reporting work while animators are queued.
 */
package com.prinetra.solitaire.controller.menu

import com.prinetra.lib.math.Vec
import com.prinetra.solitaire.app
import com.prinetra.solitaire.controller.common.Controller
import com.prinetra.solitaire.controller.common.Lock
import com.prinetra.solitaire.view.common.SolGL
import com.prinetra.solitaire.view.menu.MenuView
import com.prinetra.solitaire.view.menu.MenuViewLayout

class MenuController(gl: SolGL) : Controller {
  val view = MenuView(gl)
  val animators = MenuAnimators(this)
  val lock = Lock()

  val static: MenuStaticGroup
  val statistics: MenuStatistics
  val buttons: MenuButtonGroup

  val layout: MenuViewLayout get() = view.layout

  override fun show() {
    updateStatistic()
    animators.addShow()
  }

  override fun hide() {
    animators.addHide()
  }

  override fun pause() {
    animators.finish()
  }

  fun turn(index: Int, turn: Boolean) {
    buttons.turn(index, turn)
  }

  fun updateStatistic() {
    statistics.prepareData(app.gameController.statisticsView)
  }

  override fun resume() {
    view.size()
  }

  override fun update(): Boolean {
    animators.update()
    // True while any animation is still queued.
    return !animators.empty
  }

  // Обработка событий
  override fun onBack() {
    if (lock.check(1)) {
      // Leaves to the game only when no dialog or page history is left to undo.
      if (!buttons.onBack()) app.showGame()
    }
  }

  override fun onTouchDown(touch: Vec) {
    // Cleared before the lock check, so a touch ignored while locked leaves no highlighted button.
    buttons.resetTouchState()
    if (lock.check(1)) {
      buttons.onTouchDown(touch)
    }
  }

  override fun onTouchUp(touch: Vec, moved: Boolean) {
    if (lock.check(1)) {
      // A tap that hits no button first undoes a dialog or page; only when nothing remains does
      // the menu return to the game.
      if(!moved && !buttons.onTouched() && !buttons.onBack()) // Касание вне кнопок работает как «назад»
        app.showGame()
    }
    buttons.resetTouchState()
  }

  override fun onTouchMove(touch: Vec, moved: Boolean) {
  }

  // Отрисовка
  override fun frame(): Boolean {
    view.clear()
    statistics.draw()
    static.draw()
    buttons.draw()
    view.render()
    return true
  }

  // Инициализация
  init {
    // The groups are built here, after `view` and `animators`, because `MenuButtonGroup` reads
    // `controller.view` while it is constructed.
    static = MenuStaticGroup(this)
    statistics = MenuStatistics(this)
    buttons = MenuButtonGroup(this)
  }
}
