package com.prinetra.solitaire.controller.common

import com.prinetra.lib.collections.MutableLst
import com.prinetra.lib.collections.mutableLst

/** Number of frames for appearance or dismissal any object */
const val APPEARANCE_FRAME_COUNT: Int = 10
/** increment for alpha while object appears or disappears */
const val ALPHA_V: Float = 1f / APPEARANCE_FRAME_COUNT
/** Count of frame for score text moving and fading */
const val SCORE_FRAMES: Int = 90
/** Shifting of text palette while appears and disappears */
const val SCORE_SHIFT_V: Double = 0.05
/** Increment of height */
const val SCORE_HEIGHT_V: Double = 0.02
/** Increment for alpha of score text */
const val SCORE_ALPHA_V: Float = 0.010000001f
/** Velocity of the tableau pile resize */
const val COLUMN_RESIZE_V: Double = 1.0 / 16.0
/** Minimum number of frames to move the card */
const val MIN_MOVE_FRAMES: Int = 4
/** Maximum number of frames to move the card */
const val MAX_MOVE_FRAMES: Int = 20
/** Minimum number of frames to move the card to the deck */
const val MIN_MOVE_FRAMES_STOCK: Int = 4
/** Maximum number of frames to move the card to the deck */
const val MAX_MOVE_FRAMES_STOCK: Int = 6
/** Maximum number of frames for the tableau pile to be resized */
const val COLUMN_MAX_RESIZE_FRAMES: Int = 10
/** Frame to unlock the pile after resizing */
const val SIZE_UNLOCK_FRAME: Int = 1
/** Frame to unlock the pile after moving cards */
const val MOVE_UNLOCK_FRAME: Int = 5
/** Number of incremental locks */
const val INCREMENTAL_LOCK_COUNT: Int = 4
/** Number of exclusive locks */
const val EXCLUSIVE_LOCK_COUNT: Int = 20
/** lock for moving card */
const val MOVE_LOCK: Int = EXCLUSIVE_LOCK_COUNT - 1
/** lock for moving score text */
const val SCORE_LOCK: Int = 3
/** Lock for touch input */
const val TOUCH_LOCK: Int = 0
/** Lock for menu */
const val MENU_LOCK: Int = 1
/** Lock for actions */
const val ACTIONS_LOCK: Int = 2
/** Maximum number of frames for the stock pile to be resized */
const val WASTE_MAX_RESIZE_FRAMES: Int = 3
/** Frame to unlock the stock pile after resizing */
const val SIZE_UNLOCK_FRAME_STOCK: Int = 1

/**
 * Number of maximum frames for resize Stock pile (waste pile too)
 * */
const val STOCK_RESIZE_FRAMES: Int = 3

/**
 * Holds a list of [Animator]s and drives them together
 */
abstract class Animators {
    protected val animators: MutableLst<Animator> = mutableLst()

    /**
     * Stops at the first animator that is not complete after skipping, so later ones stay as they
     * are.
     */
    fun skip() {
        for (i in 0 until animators.length) {
            if (!animators[i].skip()) return
        }
    }

    /**
     * Completed animators stay in the list until the next update() removes them.
     */
    fun finish() {
        for (i in 0 until animators.length) {
            animators[i].finish()
        }
    }

    fun draw() {
        for (i in 0 until animators.length) {
            animators[i].draw()
        }
    }

    /**
     * i is not advanced after a removal, so the element now at i is checked too.
     */
    fun update() {
        var i = 0
        while (i < animators.length) {
            if (animators[i].update()) {
                animators.remove(i)
                continue
            }
            i++
        }
    }

    val empty: Boolean
        get() = animators.length == 0
}
