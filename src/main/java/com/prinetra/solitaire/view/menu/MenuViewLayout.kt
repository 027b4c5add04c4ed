/*
 * Computes all menu geometry from app.world once, at construction: a stat rectangle, one static
 * item and 18 button layouts. Portrait puts the stats in the top half and the buttons below the
 * center line; landscape puts the stats in the left half and the buttons in the right. Both
 * branches list the buttons in the same order with the same area indices, so an index selects the
 * same sprite area in either orientation. Only positions and slide animations differ. The object
 * also holds the per-frame slide steps and the alternating sign that MenuView.move consumes.
 */
package com.prinetra.solitaire.view.menu

import com.prinetra.lib.collections.Lst
import com.prinetra.lib.collections.lstOf
import com.prinetra.lib.math.Rect
import com.prinetra.lib.math.rect
import com.prinetra.lib.math.size
import com.prinetra.lib.math.vec
import com.prinetra.solitaire.app

/**
 * Matches the single entry staticLayout holds in both orientations.
 */
const val STATIC_COUNT = 1

class MenuViewLayout {
    /**
     * Gap in world units kept from the world edges and the center line.
     */
    private val margin = 0.5
    val statCaptionK = 1.4
    val statRect: Rect
    val statAnimationType: AnimationType
    val staticLayout: Lst<StaticLayout>
    val buttonLayout: Lst<ButtonLayout>
    val animateDX: Double
    val animateDY: Double
    /**
     * Starts at -1 so the first direction() call returns 1.
     */
    private var direction: Double
    /**
     * Caption height as a fraction of the sprite height, and the x gap after the sprite, both used
     * by MenuView.drawButton.
     */
    val buttonTextK = 0.5
    val buttonTextDX = 0.2

    init {
        val world = app.world
        // For example, a world width of 6 gives 0.66 per frame and 6.6 at frame 10.
        animateDX = world.size.width * 1.1 / 10
        animateDY = world.size.height * 1.1 / 10
        if (world.size.isPortrait()) {
            statRect = rect(
                world.left + margin,
                world.center.y + margin,
                world.right - margin,
                world.top - margin
            )
            statAnimationType = AnimationType.LEFT_RIGHT
            staticLayout = lstOf(
                StaticLayout(
                    size(statRect.size.width, 0.02),
                    vec(world.center.x, world.center.y - margin),
                    AnimationType.LEFT_RIGHT
                )
            )

            val menuButtonSize = 0.8

            val x0 = world.left + margin
            val xm0 = world.left + 0.1
            val x2 = world.right - menuButtonSize - 0.1
            val xw1 = world.size.width - 2 * margin
            // yh0, yh1 and yh2 are the row tops, spaced 1.2 apart. With hl = 1 this leaves
            // a 0.2 gap between rows.
            val yh0 = world.center.y - 2 * margin
            // y0 is a top edge, so 0.8-high buttons end 0.1 above the world bottom; x2 likewise
            // leaves 0.1 at the right edge.
            val y0 = world.bottom + menuButtonSize + 0.1
            val yw0 = world.bottom + 1.0
            val x1 = x0 + 1.0
            val hl = 1.0
            val yh1 = yh0 - 1.2
            val yh2 = yh0 - 2.4

            // Several entries share a rectangle (3 and 5, 6 and 8, 9 and 16, 12 and 17), and 10
            // and 11 overlay the left end of rows 9 and 12. What shows depends on which indices
            // the caller draws. Entries 6 to 8 are 0.5 squares 0.2 below the stat rect; 6 and 8
            // start at its right edge.
            buttonLayout = lstOf(
                ButtonLayout(world.center.x - 1.0, yw0, 2.0, AnimationType.SIZE, 4),
                ButtonLayout(xm0, y0, menuButtonSize, menuButtonSize, 0.7, AnimationType.SIZE, 1),
                ButtonLayout(xm0 + menuButtonSize, y0, menuButtonSize, AnimationType.SIZE, 0),
                ButtonLayout(x2, y0, menuButtonSize, AnimationType.SIZE, 3),
                ButtonLayout(x2 - menuButtonSize, y0, menuButtonSize, AnimationType.SIZE, 7),
                ButtonLayout(x2, y0, menuButtonSize, AnimationType.SIZE, 8),
                ButtonLayout(statRect.right, statRect.bottom - 0.2, 0.5, AnimationType.SIZE, 2),
                ButtonLayout(statRect.right - 0.5, statRect.bottom - 0.2, 0.5, AnimationType.SIZE, 7),
                ButtonLayout(statRect.right, statRect.bottom - 0.2, 0.5, AnimationType.SIZE, 8),
                ButtonLayout(x0, yh0, xw1, hl, AnimationType.LEFT_RIGHT, 5),
                ButtonLayout(x0, yh0, hl, AnimationType.SIZE, 7),
                ButtonLayout(x1, yh0, hl, AnimationType.SIZE, 8),
                ButtonLayout(x0, yh1, xw1, hl, AnimationType.LEFT_RIGHT, 6),
                ButtonLayout(x0, yh1, hl, AnimationType.SIZE, 7),
                ButtonLayout(x1, yh1, hl, AnimationType.SIZE, 8),
                ButtonLayout(x0, yh2, xw1, hl, AnimationType.LEFT_RIGHT, 11),
                ButtonLayout(x0, yh0, xw1, hl, AnimationType.LEFT_RIGHT, 11),
                ButtonLayout(x0, yh1, xw1, hl, AnimationType.LEFT_RIGHT, 11),
            )
        }
        else {
            // The stat rect keeps a double margin at the bottom and stops one margin left of the
            // center.
            statRect = rect(
                world.left + margin,
                world.bottom + margin + margin,
                world.center.x - margin,
                world.top - margin
            )
            statAnimationType = AnimationType.TO_RIGHT
            staticLayout = lstOf(
                StaticLayout(
                    size(0.02, statRect.size.height + 0.5),
                    vec(world.center),
                    AnimationType.TO_BOTTOM
                )
            )

            val menuButtonSize = 0.8

            val x0 = world.center.x + margin
            // Bottom-row menu buttons start a quarter unit right of the center.
            val xm0 = world.center.x + 0.5 * 0.5
            val x2 = world.right - menuButtonSize - 0.1
            val xw1 = world.size.halfWidth - 2 * margin
            val y0 = world.bottom + menuButtonSize + 0.1
            // xw0 is the left x of the wide button: the midpoint of the right half minus 1, which
            // centers the 2-wide button. With center.x 0 and right 8 it spans 3 to 5.
            val xw0 = (world.center.x + world.right) / 2 - 1.0
            // In landscape the rows start one margin below the world top instead of below the
            // center line.
            val yh0 = world.top - margin
            val yh1 = yh0 - 1.2
            val yh2 = yh0 - 2.4
            val x1 = x0 + 1.0
            val hl = 1.0

            // Full-row buttons use TO_LEFT, a fixed +animateDX per frame, instead of alternating
            // LEFT_RIGHT.
            buttonLayout = lstOf(
                ButtonLayout(xw0, world.bottom + 1.0, 2.0, AnimationType.SIZE, 4),
                ButtonLayout(xm0, y0, menuButtonSize, menuButtonSize, 0.7, AnimationType.SIZE, 1),
                ButtonLayout(xm0 + menuButtonSize, y0, menuButtonSize, AnimationType.SIZE, 0),
                ButtonLayout(x2, y0, menuButtonSize, AnimationType.SIZE, 3),
                ButtonLayout(x2 - menuButtonSize, y0, menuButtonSize, AnimationType.SIZE, 7),
                ButtonLayout(x2, y0, menuButtonSize, AnimationType.SIZE, 8),
                ButtonLayout(statRect.right, statRect.bottom - 0.2, 0.5, AnimationType.SIZE, 2),
                ButtonLayout(statRect.right - 0.5, statRect.bottom - 0.2, 0.5, AnimationType.SIZE, 7),
                ButtonLayout(statRect.right, statRect.bottom - 0.2, 0.5, AnimationType.SIZE, 8),
                ButtonLayout(x0, yh0, xw1, hl, AnimationType.TO_LEFT, 5),
                ButtonLayout(x0, yh0, hl, AnimationType.SIZE, 7),
                ButtonLayout(x1, yh0, hl, AnimationType.SIZE, 8),
                ButtonLayout(x0, yh1, xw1, hl, AnimationType.TO_LEFT, 6),
                ButtonLayout(x0, yh1, hl, AnimationType.SIZE, 7),
                ButtonLayout(x1, yh1, hl, AnimationType.SIZE, 8),
                ButtonLayout(x0, yh2, xw1, hl, AnimationType.TO_LEFT, 11),
                ButtonLayout(x0, yh0, xw1, hl, AnimationType.TO_LEFT, 11),
                ButtonLayout(x0, yh1, xw1, hl, AnimationType.TO_LEFT, 11),
            )
        }
        direction = -1.0
    }

    /**
     * Call before each draw pass; otherwise an odd number of direction() calls per pass would swap
     * the LEFT_RIGHT sides between frames.
     */
    fun resetDirection() {
        direction = -1.0
    }

    // Flips the sign on every call, so LEFT_RIGHT items alternate sides
    fun direction(): Double {
        // After a reset, two LEFT_RIGHT moves get +1 then -1.
        direction = -direction
        return direction
    }

}
