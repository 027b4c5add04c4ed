/*
 * Computes the screen geometry of a solitaire game view in world units taken from app.world: the
 * play area below a top text strip, the button rectangles and centers, card and seat sizes, and
 * the offsets for drawing rank and suit marks on a card face. Subclasses add pile centers and the
 * new-game score position, while a GameViewLayoutBuilder supplies card size, seat size, the first
 * column step and the column's maximum length. All values are fixed at construction by
 * initializers and three init blocks that run top to bottom, each reading values set before it.
 * Afterwards, area maps a touch point to a button code, and calcColumnSteps fits the card spacing
 * of a column into columnMaxSize through one reused Steps object.
 */
package com.prinetra.solitaire.view.common

import com.prinetra.lib.collections.Lst
import com.prinetra.lib.collections.lstOf
import com.prinetra.lib.math.Rect
import com.prinetra.lib.math.Size
import com.prinetra.lib.math.Vec
import com.prinetra.lib.math.Vec2
import com.prinetra.lib.math.centerX
import com.prinetra.lib.math.centerY
import com.prinetra.lib.math.indexX
import com.prinetra.lib.math.pointInRect
import com.prinetra.lib.math.rect
import com.prinetra.lib.math.reverseIndexY
import com.prinetra.lib.math.size
import com.prinetra.lib.math.vec
import com.prinetra.solitaire.app
import kotlin.math.sqrt

abstract class GameViewLayout(builder: GameViewLayoutBuilder) {
    abstract val newGameScoreCenter: Vec
    abstract val pileCenters: Lst<Vec>

    /**
     * Declared before every initializer that reads it, since Kotlin runs property initializers and
     * init blocks in declaration order.
     */
    val margin: Double = 0.05

    val textHeight: Double = 0.7 * 0.7
    val leftTextCenter: Vec = vec(x = app.world.left + margin * 0.5, y = app.world.top - margin * 0.5 - 0.35)
    val rightTextCenter: Vec =
        vec(x = app.world.right - margin * 0.5, y = app.world.top - margin * 0.5 - 0.35)

    /**
     * Insets the world by half a margin on each side, and the top drops a further 0.7 plus one
     * margin for the text strip, where leftTextCenter and rightTextCenter sit 0.35 below its upper
     * edge.
     */
    val layoutRect: Rect = rect(
        left = app.world.left + margin * 0.5,
        bottom = app.world.bottom + margin * 0.5,
        right = app.world.right - margin * 0.5,
        top = app.world.top - margin * 1.5 - 0.7
    )

    val buttonSize: Size = size(
        width = 1.0,
        height = 1.0
    )

    val buttons1Rect: Rect
    val buttons2Rect: Rect
    val buttonCenters: Lst<Vec>

    /**
     * Portrait puts the single button bottom-left and the three-button group in a row
     * bottom-right. Landscape puts the single button top-left and stacks the group up from the
     * bottom-left. In both cases buttonCenters index 0 is the single button and 1 to 3 are the
     * group.
     */
    init {
        when {
            app.world.size.isPortrait -> {
                buttons1Rect = rect(
                    left = layoutRect.left,
                    bottom = layoutRect.bottom,
                    right = layoutRect.left + margin + buttonSize.width,
                    top = layoutRect.bottom + margin + buttonSize.height
                )
                buttons2Rect = rect(
                    left = layoutRect.right - margin * 3 - buttonSize.width * 3,
                    bottom = layoutRect.bottom,
                    right = layoutRect.right,
                    top = layoutRect.bottom + margin + buttonSize.height
                )
                buttonCenters = lstOf(4) { i ->
                    when (i) {
                        0 -> vec(buttons1Rect.center)
                        else -> vec(x = buttons2Rect.centerX(3, i - 1), y = buttons2Rect.center.y)
                    }
                }
            }
            else -> {
                buttons1Rect = rect(
                    left = layoutRect.left,
                    bottom = layoutRect.top - margin - buttonSize.height,
                    right = layoutRect.left + margin + buttonSize.width,
                    top = layoutRect.top
                )
                buttons2Rect = rect(
                    left = layoutRect.left,
                    bottom = layoutRect.bottom,
                    right = layoutRect.left + margin + buttonSize.width,
                    top = layoutRect.bottom + margin * 3 + buttonSize.width * 3
                )
                // Group slots are taken as 3 - i, so button 1 lands in slot 2 and button 3 in slot
                // 0, the reverse of the portrait order i - 1.
                buttonCenters = lstOf(4) { i ->
                    when (i) {
                        0 -> vec(buttons1Rect.center)
                        else -> vec(x = buttons2Rect.center.x, y = buttons2Rect.centerY(3, 3 - i))
                    }
                }
            }
        }
    }

    // 0 for the single button, 10 * n for the n-th button of the group of three, -1 elsewhere
    open fun area(t: Vec): Int {
        return when {
            // Checked before the group, so a point inside both rects counts as the single button.
            buttons1Rect.pointInRect(t) -> BUTTONS_AREA
            // The group's own shape picks the axis. It is 3.15 wide by 1.05 high in portrait, so
            // the x index is used. In landscape it is the transpose, so the y index is read in
            // reverse, as buttonCenters places the group in 3 - i order.
            buttons2Rect.pointInRect(t) -> {
                val i: Int = when {
                    buttons2Rect.size.isLandscape -> buttons2Rect.indexX(3, t.x)
                    else -> buttons2Rect.reverseIndexY(3, t.y)
                }
                // Any index outside 0..2 falls back to UNKNOWN_AREA rather than giving a fourth
                // code.
                when (i) {
                    in 0..2 -> 10 * (i + 1) + BUTTONS_AREA
                    else -> UNKNOWN_AREA
                }
            }
            else -> UNKNOWN_AREA
        }
    }

    /**
     * Assigned in the next init block, where cardSize is set first because most of the others are
     * scaled from it.
     */
    val cardSize: Size
    val seatSize: Size
    val movingCardShift: Vec
    val moveVelocity: Double
    val columnStep0: Double
    private val columnMinStep1: Double
    private val columnMinStep2: Double
    private val columnMaxSize: Double
    val largeScreen: Boolean
    val cardLeftRightPad: Double
    val cardTopBottomPad: Double
    val cardNormalBigSuitSize: Size

    // Shrinks the steps of closed and then open cards so that a column fits into maxSize
    class Steps {
        /**
         * Results of the last calcSteps call: step1 spaces closed cards and step2 spaces open
         * cards, and each call overwrites both.
         */
        var step1 = 0.0
        var step2 = 0.0

        /**
         * The last card of a column takes no step, so the step count is closedCount + openCount1:
         * openCount1 drops the last open card, and an all-closed column drops one closed card
         * instead. Example with step0 0.35, maxSize 1.0 and 3 closed of 5: the 3 + 1 steps want
         * 1.4, so step1 = (1.0 - 0.35) / 3 ≈ 0.217 and step2 stays 0.35. After the clamps the
         * column can still exceed maxSize.
         */
        fun calcSteps(closedCount0: Int, totalCount: Int, maxSize: Double, step0: Double, minStep1: Double, minStep2: Double) {
            var closedCount: Int = closedCount0
            val openCount: Int = totalCount - closedCount
            when {
                closedCount == 0 -> closedCount = 0
                openCount <= 0 -> closedCount--
            }
            val openCount1: Int = when {
                openCount == 0 -> 0
                else -> openCount - 1
            }
            step1 = step0
            step2 = step0
            // The closedCount > 0 guard keeps the division defined, so with no closed cards only
            // step2 can shrink.
            if (step0 * closedCount + step0 * openCount1 > maxSize && closedCount > 0) {
                step1 = (maxSize - step0 * openCount1) / closedCount
                if (step1 < minStep1) {
                    step1 = minStep1
                }
            }
            // Uses the possibly clamped step1, so open cards shrink only when the closed cards
            // could not give up enough space.
            if (step1 * closedCount + step0 * openCount1 > maxSize && openCount1 > 0) {
                step2 = (maxSize - step1 * closedCount) / openCount1
                if (step2 < minStep2) {
                    step2 = minStep2
                }
            }
        }
    }

    /**
     * Both calcColumnSteps overloads share this instance, so its results are read right after each
     * call and are overwritten by the next one.
     */
    private val steps: Steps

    init {
        // The holder is filled in the order the builder needs. cardSize is stored only after
        // builder.cardSize returns and before seatSize, columnStep0 and columnMaxSize run, and the
        // default forms of the first two read holder.cardSize.
        val holder = GameViewLayoutHolder()
        holder.margin = margin
        holder.layoutRect = layoutRect
        holder.buttonSize = buttonSize
        cardSize = builder.cardSize(holder)
        holder.cardSize = cardSize
        seatSize = builder.seatSize(holder)
        movingCardShift = vec(0.0, cardSize.halfHeight)
        // Layout diagonal divided by 20: a 3 by 4 layoutRect gives 5 / 20 = 0.25.
        moveVelocity = sqrt(
            layoutRect.size.width * layoutRect.size.width + layoutRect.size.height * layoutRect.size.height
        ) / 20
        columnStep0 = builder.columnStep0(holder)
        // With halfHeight 0.7 the floors are 0.0875 for closed steps and 0.175 for open steps, so
        // the open floor is twice the closed one.
        columnMinStep1 = cardSize.halfHeight / 8
        columnMinStep2 = cardSize.halfHeight / 4
        columnMaxSize = builder.columnMaxSize(holder)
        steps = Steps()

        // Cards taller than 1.5 world units switch cardSuitMaxHeight to the rank height.
        largeScreen = cardSize.height > 1.5
        cardLeftRightPad = cardSize.halfHeight / 40
        cardTopBottomPad = cardSize.halfHeight / 40 * 2

        cardNormalBigSuitSize = size(
            width = cardSize.height * 0.4 * CARD_SUIT_ASPECT,
            height = cardSize.height * 0.4
        )
    }

    val cardLargePicSize: Size
    val cardLargeRankSize: Size
    val cardSuitMaxHeight: Double
    val cardLargeRankLeftPos: Vec
    val cardLargeRankRightPos: Vec
    val cardLargeSuitSize: Size
    val cardLargeAceSize: Size
    val cardLargeSuitPos: Lst<Lst<Vec>>
    val cardLargeSuitReversePos: Lst<Lst<Vec>>

    init {
        // Example with a 0.95 by 1.4 card and margin 0.05: the pad is 0.0175, rankWidth = 1.0 / 4
        // - 0.035 = 0.215, rankHeight ≈ 0.281 and picPad ≈ 0.387, so the picture area is about
        // 0.563 by 1.013.
        val rankWidth: Double = (cardSize.width + margin) / 4 - cardLeftRightPad * 2
        val rankHeight: Double = rankWidth / CARD_RANK_ASPECT
        val picPad: Double = rankWidth * 1.8
        cardLargePicSize = size(
            width = cardSize.width - picPad,
            height = cardSize.height - picPad
        )

        // This keeps the rankWidth to rankHeight ratio, so the width works out to rankWidth *
        // CARD_RANK_TO_SUIT_SCALE.
        cardLargeRankSize = size(
            width = rankHeight * CARD_RANK_ASPECT * CARD_RANK_TO_SUIT_SCALE,
            height = rankHeight * CARD_RANK_TO_SUIT_SCALE
        )

        cardSuitMaxHeight = when {
            largeScreen -> rankHeight
            else -> cardSize.halfHeight * 0.5
        }
        // Positions are relative to the card center. The left rank sits in the top-left corner
        // inset by the pads, and the right rank is its point mirror in the bottom-right corner.
        cardLargeRankLeftPos = vec(x = -cardSize.halfWidth + cardLargeRankSize.halfWidth + cardLeftRightPad, y = cardSize.halfHeight - cardLargeRankSize.halfHeight - cardTopBottomPad)
        cardLargeRankRightPos = vec(x = cardSize.halfWidth - cardLargeRankSize.halfWidth - cardLeftRightPad, y = -cardSize.halfHeight + cardLargeRankSize.halfHeight + cardTopBottomPad)

        cardLargeSuitSize = size(
            width = cardSize.halfHeight * 0.35 * CARD_SUIT_ASPECT,
            height = cardSize.halfHeight * 0.35
        )
        cardLargeAceSize = size(
            width = cardSize.halfHeight * 0.5 * CARD_SUIT_ASPECT,
            height = cardSize.halfHeight * 0.5
        )

        val cw: Double = cardSize.halfWidth * 0.4
        // With halfHeight 0.7, c1 ≈ 0.062 and c6 ≈ 0.373.
        val c1: Double = cardSize.halfHeight * 0.8 / 9
        val c2: Double = c1 * 2
        val c3: Double = c1 * 3
        val c4: Double = c1 * 4
        val c6: Double = c1 * 6

        // Entry i lists the upright suit marks, mostly in the upper half, and
        // cardLargeSuitReversePos lists the lower-half ones. Together, entry i places i + 2 marks,
        // from 2 at index 0 to 10 at index 8.
        cardLargeSuitPos = lstOf(9) { i ->
            when (i) {
                0 -> lstOf(vec(-cw, c6))
                1 -> lstOf(vec(-cw, c6), vec(0.0, 0.0), vec(cw, -c6))
                2 -> lstOf(vec(-cw, c6), vec(cw, c6))
                3 -> lstOf(vec(-0.0, 0.0), vec(-cw, c6), vec(cw, c6))
                4 -> lstOf(vec(-cw, 0.0), vec(-cw, c6), vec(cw, 0.0), vec(cw, c6))
                5 -> lstOf(vec(-cw, 0.0), vec(-cw, c6), vec(cw, 0.0), vec(cw, c6), vec(0.0, c3))
                6 -> lstOf(vec(-cw, 0.0), vec(-cw, c6), vec(cw, 0.0), vec(cw, c6), vec(0.0, c3))
                7 -> lstOf(vec(-cw, c2), vec(-cw, c6), vec(cw, c2), vec(cw, c6), vec(0.0, 0.0))
                8 -> lstOf(vec(-cw, c2), vec(-cw, c6), vec(cw, c2), vec(cw, c6), vec(0.0, c4))

                else -> throw RuntimeException("Не может быть")
            }
        }
        // Entry 1 is empty because all three of its marks, the lower one included, are in the
        // upright list. Entries 5 and 6 share their upright list and differ only here, where 6
        // adds a mark at (0, -c3).
        cardLargeSuitReversePos = lstOf(9) { i ->
            when (i) {
                0 -> lstOf(vec(cw, -c6))
                1 -> lstOf()
                2 -> lstOf(vec(-cw, -c6), vec(cw, -c6))
                3 -> lstOf(vec(-cw, -c6), vec(cw, -c6))
                4 -> lstOf(vec(-cw, -c6), vec(cw, -c6))
                5 -> lstOf(vec(-cw, -c6), vec(cw, -c6))
                6 -> lstOf(vec(-cw, -c6), vec(cw, -c6), vec(0.0, -c3))
                7 -> lstOf(vec(-cw, -c2), vec(-cw, -c6), vec(cw, -c2), vec(cw, -c6))
                8 -> lstOf(vec(-cw, -c2), vec(-cw, -c6), vec(cw, -c2), vec(cw, -c6), vec(0.0, -c4))

                else -> throw RuntimeException("Не может быть")
            }
        }
    }

    /**
     * Steps become downward vectors because y grows toward layoutRect.top.
     */
    fun calcColumnSteps(closedCount: Int, totalCount: Int, vStep1: Vec2, vStep2: Vec2) {
        steps.calcSteps(closedCount, totalCount, columnMaxSize, columnStep0, columnMinStep1, columnMinStep2)
        vStep1.set(0.0, -steps.step1)
        vStep2.set(0.0, -steps.step2)
    }

    /**
     * Treats every card as open. With no closed cards the step1 branch never runs, so the 0.0
     * minStep1 has no effect and only step2 is returned.
     */
    fun calcColumnSteps(count: Int, vStep: Vec2) {
        steps.calcSteps(0, count, columnMaxSize, columnStep0, 0.0, columnMinStep2)
        vStep.set(0.0, -steps.step2)
    }
}

/**
 * area returns this for touches outside both button rects or for a group index out of range.
 */
internal const val UNKNOWN_AREA = -1

internal const val BUTTONS_AREA = 0

internal const val CARD_ASPECT = 0.67

/**
 * At 1.0 every suit size computed in GameViewLayout is square.
 */
internal const val CARD_SUIT_ASPECT = 1.0

internal const val CARD_RANK_ASPECT = 0.7647058823529411

internal const val CARD_RANK_TO_SUIT_SCALE = 0.9117647058823529
