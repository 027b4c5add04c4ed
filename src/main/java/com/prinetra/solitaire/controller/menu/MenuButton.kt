/*
 * Defines integer ids for the menu buttons and pages, and a small holder that keeps one button's
 * animation frame and turned flag and passes them to its MenuButtonGroup for drawing.
 */
package com.prinetra.solitaire.controller.menu

const val BTN_CONTINUE = 0
const val BTN_ROTATE = 1
const val BTN_MUTE = 2
const val BTN_EXIT = 3
const val BTN_EXIT_OK = 4
const val BTN_EXIT_CANCEL = 5
const val BTN_CLEAR_STAT = 6
const val BTN_CLEAR_STAT_OK = 7
const val BTN_CLEAR_STAT_CANCEL = 8
const val BTN_START_NEW = 9
const val BTN_START_NEW_OK = 10
const val BTN_START_NEW_CANCEL = 11
const val BTN_RESTART = 12
const val BTN_RESTART_OK = 13
const val BTN_RESTART_CANCEL = 14
const val BTN_CHOOSE = 15
const val BTN_KLONDIKE = 16
const val BTN_FREECELL = 17
/**
 * Equals the number of BTN_ ids above, which run from 0 to 17.
 */
const val BUTTON_COUNT = 18

/**
 * Page ids run from 0 to 5.
 */
const val PG_MAIN = 0
const val PG_CHOOSE = 1
const val PG_ASK_CLEAR_STAT = 2
const val PG_ASK_EXIT = 3
const val PG_ASK_START_NEW = 4
const val PG_ASK_RESTART = 5

class MenuButton(private val group: MenuButtonGroup, val index: Int) {
    /**
     * Stored as a Double, though setAnimateFrame only ever sets whole frames.
     */
    private var frame: Double = 0.0
    private var turned = false

    fun turn(turn: Boolean) {
        turned = turn
    }

    fun setAnimateFrame(frame: Int) {
        this.frame = frame.toDouble()
    }

    /**
     * Drawing is left to the group, which receives the index, the turned flag and the current
     * frame.
     */
    fun draw() {
        group.drawButton(index, turned, frame)
    }
}
