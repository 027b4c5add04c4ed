/*
 * Holds one static sprite's animation frame and draws it by index.
 */
package com.prinetra.solitaire.controller.menu

class MenuStatic(private val controller: MenuController, private val index: Int) {
  private var frame = 0.0

  fun setAnimateFrame(frame: Int) { this.frame = frame.toDouble() }

  fun draw() {
    controller.view.drawStatic(index, frame)
  }
}
