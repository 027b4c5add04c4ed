/*
 * Animates count cards from one pile presenter to another, swapping the piles when undoing. start
 * locks both piles and the move lock, lifts the cards into a moving pile and picks a frame count
 * from distance over velocity. Each frame moves the stack by a share of the remaining distance and
 * releases locks early; arrival hands the cards to the target pile and shows the signed score.
 */
package com.prinetra.solitaire.controller.common

import com.prinetra.lib.math.Vec2
import com.prinetra.lib.math.mutableVec2
import com.prinetra.solitaire.model.common.Action

class AnimatorMove(
    private val controller: GameControllerBase,
    private val action: Action,
    private val undo: Boolean
) : Animator() {
    private val count: Int = action.count
    private val lockPair: LockPair
    private val lockSingle = LockSingle(controller.lock, MOVE_LOCK)
    private val from: PilePresenter
    private val to: PilePresenter
    private val movingPile: MovePilePresenter
    private val norm: Vec2 = mutableVec2()
    private var currentFrame = 0
    private var lockFrame = 0

    /**
     * On undo the cards travel from action.to back to action.from, and the lock pair is built in
     * that same travel order.
     */
    init {
        if (undo) {
            from = controller.pilePresenters[action.to]
            to = controller.pilePresenters[action.from]
            lockPair = LockPair(controller.lock, action.to, action.from)
        } else {
            from = controller.pilePresenters[action.from]
            to = controller.pilePresenters[action.to]
            lockPair = LockPair(controller.lock, action.from, action.to)
        }
        movingPile = MovePilePresenter(controller.view)
        // Counted at construction and decremented in stop(); frame plays the drop sound only while
        // fewer than two moves are counted.
        controller.moveCount++
    }

    override fun drawAnimation() {
        movingPile.draw(Action.NONE)
    }

    override fun start(): Boolean {
        if (!lockPair.lock()) return false
        if (!lockSingle.lock()) return false
        controller.lock.increment(MENU_LOCK)

        movingPile.move(from, count)

        // Rounded distance / moveVelocity clamped to MIN_MOVE_FRAMES..MAX_MOVE_FRAMES; e.g.
        // distance 300 at velocity 40 gives 7.5 + 0.5, so 8 frames, while 50 at 40 gives 1, raised
        // to 4.
        currentFrame = ((norm.set(to.next)
            .sub(movingPile.cards[0].center)
            .norm() / controller.layout.moveVelocity) + 0.5).toInt()
        if (currentFrame < MIN_MOVE_FRAMES) {
            currentFrame = MIN_MOVE_FRAMES
        }
        if (currentFrame > MAX_MOVE_FRAMES) {
            currentFrame = MAX_MOVE_FRAMES
        }
        return true
    }

    override fun stop() {
        controller.lock.decrement(MENU_LOCK)
        lockSingle.release()
        lockPair.release()
        controller.moveCount--
    }

    override fun skipAnimation() = complete()

    /**
     * Reached through finish and skip: places the cards at once and applies the score without the
     * floating score or drop sound.
     */
    override fun complete() {
        to.move(movingPile, count)
        controller.applyScore(action.score * if (undo) -1 else 1)
        done()
    }

    override fun frame() {
        lockFrame++
        if (lockFrame >= 1) lockPair.release1()
        // The move lock is released from the fifth frame (MOVE_UNLOCK_FRAME) onward, before the
        // move ends.
        if (lockFrame >= MOVE_UNLOCK_FRAME) lockSingle.release()

        val distance = norm.set(to.next).sub(movingPile.cards[0].center).norm()
        // Each frame covers an equal share over the frames left: with 8 frames, 1/8 of the
        // distance, then 1/7 of the rest, and so on. The last frame closes the gap exactly.
        if (currentFrame > 1) {
            movingPile.move(norm, distance / currentFrame)
            currentFrame--
        } else {
            movingPile.move(norm, distance)
            to.move(movingPile, count)

            controller.animateScore(to.next, action.score * if (undo) -1 else 1)
            if (controller.moveCount < 2) controller.sound.dropCard()

            done()
        }
    }
}
