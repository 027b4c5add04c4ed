/*
 * Positions and draws one column of cards at layout.pileCenters[index]. Cards before the first
 * opened one are spaced by step1 and the rest by step2, both computed by layout.calcColumnSteps.
 * sync rebuilds card presenters from the model pile, size snaps every card into place, and resize
 * glides them there over several frames, returning false until it calls alignCards and true
 * afterwards. The resizing flag marks that a frame count has been chosen; alignCards clears it and
 * sets resized, so later resize calls return at once.
 */
package com.prinetra.solitaire.controller.klondike

import com.prinetra.lib.math.Vec2
import com.prinetra.lib.math.mutableVec2
import com.prinetra.solitaire.controller.common.COLUMN_MAX_RESIZE_FRAMES
import com.prinetra.solitaire.controller.common.COLUMN_RESIZE_V
import com.prinetra.solitaire.controller.common.CardPresenter
import com.prinetra.solitaire.controller.common.GameControllerBase
import com.prinetra.solitaire.controller.common.OverlapDirection
import com.prinetra.solitaire.controller.common.PilePresenter
import com.prinetra.solitaire.model.common.Action
import com.prinetra.solitaire.model.common.Pile
import com.prinetra.solitaire.view.klondike.KlondikeView

class ColumnPresenter(private val controller: GameControllerBase, private val pile: Pile, private val index:Int):PilePresenter() {
    /**
     * The cast requires the controller's view to be a KlondikeView; otherwise construction throws
     * ClassCastException.
     */
    private val view: KlondikeView = controller.view as KlondikeView
    
    override fun sync() {
        // Old presenters are discarded, so every card presenter is rebuilt from the model cards.
        clear()
        val pileCards = pile.cards
        for(i in 0 until pileCards.length) {
            add(CardPresenter(pileCards[i]))
        }
    }

    override fun size() {
        start.set(controller.layout.pileCenters[index])
        // Per-frame speed used by resize, proportional to half the card height.
        resizeV0 = controller.layout.cardSize.halfHeight*COLUMN_RESIZE_V
        // closedCount is the index of the first opened card, or cards.length when none is opened
        // (or the column is empty); cards below it use step1, the rest step2.
        var closedCount = cards.length
        for(i in 0 until cards.length) {
            if(cards[i].opened) {
                closedCount = i
                break
            }
        }
        controller.layout.calcColumnSteps(closedCount, cards.length, step1, step2)
        // step0 is the step given to a lone card while resize animates.
        step0 = controller.layout.columnStep0
        alignCards()
    }

    override fun resize(): Boolean {
        if(resized)
            return true
        var closedCount = cards.length
        for(i in 0 until cards.length) {
            if(cards[i].opened) {
                closedCount = i
                break
            }
        }
        if(!resizing) {
            controller.layout.calcColumnSteps(closedCount, cards.length, step1, step2)
            // frame count is derived from the farthest card's distance to its target
            var dist = 0.0
            next.set(start)
            for(i in 0 until closedCount) {
                val card = cards[i]
                val d = norm.set(next).sub(card.center).norm()
                if(dist < d)
                    dist = d
                next.add(step1)
            }
            for(i in closedCount until cards.length) {
                val card = cards[i]
                val d = norm.set(next).sub(card.center).norm()
                if(dist < d)
                    dist = d
                next.add(step2)
            }
            // A farthest distance of 90 at resizeV0 20 gives 4.5 + 0.5, so 5 frames; a result of 0
            // or 1 goes straight to alignCards below.
            currentFrame = (dist/resizeV0 + 0.5).toInt()
            if(currentFrame < 0)
                currentFrame = 0
            if(currentFrame > COLUMN_MAX_RESIZE_FRAMES)
                currentFrame = COLUMN_MAX_RESIZE_FRAMES
            resizing = true
        }
        // Each card moves a 1/currentFrame share of its remaining distance, so all cards reach
        // their targets together on the final frame.
        if(currentFrame > 1) {
            next.set(start)

            for(i in 0 until closedCount) {
                val card = cards[i]
                val d = norm.set(next).sub(card.center).norm()/currentFrame
                card.center.add(norm, d)
                next.add(step1)
                // The previous card's step becomes its actual distance to this card, so overlap
                // drawing follows the cards mid-flight. Only the last card is drawn full face,
                // stepping like its neighbour, or by step0 when it is alone.
                if(i > 0) {
                    cards[i-1].direction = OverlapDirection.VERTICAL
                    cards[i-1].step = card.center.dist(cards[i-1].center)
                    cards[i-1].fullFace = false
                }
                if (i == cards.length-1) {
                    card.direction = OverlapDirection.VERTICAL
                    card.step = if(i > 0) cards[i-1].step else step0
                    card.fullFace = true
                }
            }
            for(i in closedCount until  cards.length) {
                val card = cards[i]
                val d = norm.set(next).sub(card.center).norm()/currentFrame
                card.center.add(norm, d)
                next.add(step2)
                if(i > 0) {
                    cards[i-1].direction = OverlapDirection.VERTICAL
                    cards[i-1].step = card.center.dist(cards[i-1].center)
                    cards[i-1].fullFace = false
                }
                if (i == cards.length-1) {
                    card.direction = OverlapDirection.VERTICAL
                    card.step = if(i > 0) cards[i-1].step else step0
                    card.fullFace = true
                }
            }
            --currentFrame
            return false
        } else {
            alignCards()
            return true
        }
    }

    override fun drawSeat() {
        // Only an empty column draws its seat marker.
        if(cards.length == 0) {
            view.drawSeatColumn(start)
        }
    }

    override fun draw(action: Action) {
        // When the action moves count cards from this column, the top count cards are flagged: 7
        // cards with count 3 flags indices 4 to 6, and Action.NONE flags none.
        val firstMovingIndex = cards.length - (if(action != Action.NONE && action.from == index) action.count else 0)
        for(i in 0 until cards.length) {
            view.drawCard(cards[i], i >= firstMovingIndex)
        }
    }

    private var step0 = 0.0
    private val step1: Vec2 = mutableVec2()
    private val step2: Vec2 = mutableVec2()
    private val norm: Vec2 = mutableVec2()
    private var resizing = false
    private var currentFrame = 0
    private var resizeV0 = 0.0

    /**
     * Snaps each card exactly to its target, with step set to the length of its band's step
     * vector, ending any resize in progress.
     */
    private fun alignCards() {
        var closedCount = cards.length
        for (i in 0 until cards.length) {
            if (cards[i].opened) {
                closedCount = i
                break
            }
        }
        next.set(start)
        var step = step1.len()
        for(i in 0 until closedCount) {
            val card = cards[i]
            card.center.set(next)
            next.add(step1)
            card.direction = OverlapDirection.VERTICAL
            card.step = step
            card.fullFace = i == cards.length-1
        }
        step = step2.len()
        for(i in closedCount until cards.length) {
            val card = cards[i]
            card.center.set(next)
            next.add(step2)
            card.direction = OverlapDirection.VERTICAL
            card.step = step
            card.fullFace = i == cards.length-1
        }
        resizing = false
        resized = true
    }
}
