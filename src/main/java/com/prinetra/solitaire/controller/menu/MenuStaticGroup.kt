/*
 * Creates one `MenuStatic` per index below `STATIC_COUNT` and passes frame and draw calls to each.
 */
package com.prinetra.solitaire.controller.menu

import com.prinetra.lib.collections.SimpleLst
import com.prinetra.solitaire.view.menu.STATIC_COUNT

class MenuStaticGroup(controller: MenuController) {
  private val sprites = SimpleLst<MenuStatic>()

  init {
    for (i in 0 until STATIC_COUNT) {
      sprites.add(MenuStatic(controller, i))
    }
  }

  fun setAnimateFrame(frame: Int) {
    sprites.forEach { it.setAnimateFrame(frame) }
  }

  fun draw() {
    sprites.forEach { it.draw() }
  }
}
