package com.prinetra.solitaire.controller.menu

/**
 * One menu button; drawing goes through its group with the current frame and turned state.
 */
class MenuButton(private val group: MenuButtonGroup, val index: Int) {
    private var frame: Double = 0.0
    private var turned = false

    fun turn(turn: Boolean) {
        turned = turn
    }

    fun setAnimateFrame(frame: Int) {
        this.frame = frame.toDouble()
    }

    fun draw() {
        group.drawButton(index, turned, frame)
    }
}
