/*
 * Animates one card travelling between pile presenters 0 and 1. Forward lifts the top card of
 * presenter 0, flips it and flies it to presenter 1, while undo carries a card from 1 back to 0
 * without flipping it. start claims the pile pair and the menu lock, then works out how many
 * frames the flight takes. Each frame moves the card a share of its remaining distance and drops
 * it on the last one, with a score animation and a sound. complete and skipAnimation drop the card
 * at once and apply the score without animation, and stop gives back both locks.
 */
package com.prinetra.solitaire.controller.klondike

import com.prinetra.lib.math.mutableVec2
import com.prinetra.solitaire.controller.common.Animator
import com.prinetra.solitaire.controller.common.GameControllerBase
import com.prinetra.solitaire.controller.common.LockPair
import com.prinetra.solitaire.controller.common.MAX_MOVE_FRAMES_STOCK
import com.prinetra.solitaire.controller.common.MENU_LOCK
import com.prinetra.solitaire.controller.common.MIN_MOVE_FRAMES_STOCK
import com.prinetra.solitaire.controller.common.MovePilePresenter
import com.prinetra.solitaire.controller.common.PilePresenter
import com.prinetra.solitaire.model.common.Action

class AnimatorOpen(private val controller: GameControllerBase, val action: Action, private val undo: Boolean):Animator() {
    private val from : PilePresenter
    private val to: PilePresenter
    private val movingPile: MovePilePresenter
    private val lockPair: LockPair
    private var currentFrame = 0
    private var lockFrame = 0

    init {
        // Undo swaps source and target and also the order of the pile indices handed to LockPair.
        if(undo) {
            from = controller.pilePresenters[1]
            to = controller.pilePresenters[0]
            lockPair = LockPair(controller.lock, 1, 0)
        } else {
            from = controller.pilePresenters[0]
            to = controller.pilePresenters[1]
            lockPair = LockPair(controller.lock, 0, 1)
        }
        movingPile = MovePilePresenter(controller.view)
    }

    override fun drawAnimation() {
        movingPile.draw(Action.NONE)
    }

    override fun start(): Boolean {
        if(!lockPair.lock())
            return false
        controller.lock.increment(MENU_LOCK)
        movingPile.move(from, 1)
        if(!undo)
            movingPile.cards.last.turn()
        // Frame count is distance over moveVelocity, rounded to nearest: 300 units at velocity 40
        // gives 7.5 + 0.5, so 8 frames, which is then clamped into the stock move range.
        currentFrame = (norm.set(to.next).sub(movingPile.cards[0].center).norm()/controller.layout.moveVelocity + 0.5).toInt()
        if(currentFrame < MIN_MOVE_FRAMES_STOCK)
            currentFrame = MIN_MOVE_FRAMES_STOCK
        if(currentFrame > MAX_MOVE_FRAMES_STOCK)
            currentFrame = MAX_MOVE_FRAMES_STOCK
        return true
    }

    override fun stop() {
        controller.lock.decrement(MENU_LOCK)
        lockPair.release()
    }

    override fun complete() {
        to.move(movingPile, 1)
        controller.applyScore(action.score * (if(undo) -1 else 1))
        done()
    }

    override fun skipAnimation() {
        complete()
    }

    override fun frame() {
        // The first frame only counts itself; from the second frame on, an undo calls release1 on
        // every frame.
        if(lockFrame < 1) {
            ++lockFrame
        } else {
            if(undo)
                lockPair.release1()
        }
        val dist = norm.set(to.next).sub(movingPile.cards[0].center).norm()
        if(currentFrame > 1) {
            // Moving dist/currentFrame with currentFrame frames left keeps the pace even: 80 units
            // over 4 frames moves 20, leaving 60 over 3.
            movingPile.move(norm, dist/currentFrame)
            --currentFrame
        } else {
            movingPile.move(norm, dist)
            to.move(movingPile, 1)
            controller.animateScore(to.next, action.score * (if(undo) -1 else 1))
            controller.sound.dropCard()
            done()
        }
    }

    override fun toString(): String {
        return "Open:" + super.toString() + (if(undo) ":undo" else "")
    }

    private val norm = mutableVec2()
}
