/*
 * Lays out and draws the cards of a Klondike waste pile. The lower cards sit stacked on the pile
 * centre, and at most openCount top cards are fanned out by a layout step. sync() rebuilds one
 * CardPresenter per model card. size() reads the centre and steps from KlondikeLayout and snaps
 * every card into place. resize() instead moves the cards toward those places over several frames
 * and returns false until it is done, ending in alignCards(), which sets resized so later resize()
 * calls return at once.
 */
package com.prinetra.solitaire.controller.klondike

import com.prinetra.lib.math.Vec2
import com.prinetra.lib.math.mutableVec2
import com.prinetra.solitaire.controller.common.CardPresenter
import com.prinetra.solitaire.controller.common.GameControllerBase
import com.prinetra.solitaire.controller.common.OverlapDirection
import com.prinetra.solitaire.controller.common.PilePresenter
import com.prinetra.solitaire.controller.common.WASTE_MAX_RESIZE_FRAMES
import com.prinetra.solitaire.model.common.Action
import com.prinetra.solitaire.model.common.Pile
import com.prinetra.solitaire.view.klondike.KlondikeLayout
import com.prinetra.solitaire.view.klondike.KlondikeView
import com.prinetra.solitaire.view.klondike.WASTE_OPEN_COUNT

class WastePresenter(
    private val controller: GameControllerBase,
    private val pile: Pile,
    private val index: Int,
) : PilePresenter() {

    /**
     * Cast once at construction, so a controller whose view is not a KlondikeView makes the
     * constructor throw ClassCastException.
     */
    private val view: KlondikeView = controller.view as KlondikeView

    /**
     * Zero until size() sets it, and while it is zero every card counts as stacked.
     */
    private var openCount = 0
    private var step0 = 0.0
    /**
     * Scratch vector that each distance check overwrites with the offset from a card to its
     * target.
     */
    private val norm: Vec2 = mutableVec2()
    /**
     * Offset between the centres of consecutive fanned cards.
     */
    private val step2: Vec2 = mutableVec2()
    private var direction0 = OverlapDirection.VERTICAL

    override fun sync() {
        clear()
        // Keeps the pile's order, which the stacked/fanned split by index relies on.
        for (card in pile.cards) {
            add(CardPresenter(card))
        }
    }

    override fun size() {
        start.set(controller.layout.pileCenters[index])
        openCount = WASTE_OPEN_COUNT
        step0 = (controller.layout as KlondikeLayout).wasteStep0
        step2.set((controller.layout as KlondikeLayout).wasteStep)
        direction0 = (controller.layout as KlondikeLayout).wasteDirection
        // Travel per frame used to turn the longest move into a frame count: step0 = 30 gives 10,
        // and a 45-unit move then takes (45 / 10 + 0.5) = 5 frames.
        resizeV0 = step0 / 3
        // Snaps at once, so a fresh layout is never animated.
        alignCards()
    }

    private var resizeV0 = 0.0
    private var resizing = false
    private var currentFrame = 0

    override fun resize(): Boolean {
        // Once alignCards() has set resized, there is nothing left to move.
        if (resized) return true
        // With fewer than openCount cards, stackedCount is 0 and every card is fanned.
        var stackedCount = cards.length - openCount
        if (stackedCount < 0) stackedCount = 0
        // Only the first call of an animation plans it, by finding the longest distance any card
        // still has to travel.
        if (!resizing) {
            var moveDist = 0.0
            next.set(start)
            for (i in cards.indices) {
                // Stacked cards all target start, because next is not advanced in this loop.
                if (i < stackedCount) {
                    val card = cards[i]
                    val dist = norm.set(next).sub(card.center).norm()
                    if (moveDist < dist) moveDist = dist
                }
            }
            // Fanned cards target start, start + step2, start + 2·step2 and so on, so the first
            // fanned card shares start with the stacked ones.
            for (i in cards.indices) {
                if (i >= stackedCount) {
                    val card = cards[i]
                    val dist = norm.set(next).sub(card.center).norm()
                    if (moveDist < dist) moveDist = dist
                    next.add(step2)
                }
            }
            // Rounds to the nearest whole frame and clamps to 0..WASTE_MAX_RESIZE_FRAMES. A count
            // of 0 or 1 skips straight to alignCards().
            currentFrame = (moveDist / resizeV0 + .5).toInt()
            if (currentFrame < 0) currentFrame = 0
            if (currentFrame > WASTE_MAX_RESIZE_FRAMES) currentFrame = WASTE_MAX_RESIZE_FRAMES
            resizing = true
        }
        // Each frame adds norm, scaled by dist / currentFrame, to every card's centre, then counts
        // down. The final placement is left to alignCards().
        if (currentFrame > 1) {
            next.set(start)
            for (i in cards.indices) {
                if (i < stackedCount) {
                    val card = cards[i]
                    val dist = norm.set(next).sub(card.center).norm()
                    card.center.add(norm, dist / currentFrame)
                    // The previous card's step is taken from the live gap, so the overlap follows
                    // the moving cards, and only the top card is set full face.
                    if (i > 0) {
                        cards[i - 1].direction = direction0
                        cards[i - 1].step = card.center.dist(cards[i - 1].center)
                        cards[i - 1].fullFace = false
                    }
                    if (i == cards.length - 1) {
                        card.direction = direction0
                        // A single card has no gap to a neighbour, so it falls back to step0.
                        card.step = if (i > 0) cards[i - 1].step else step0
                        card.fullFace = true
                    }
                }
            }
            for (i in cards.indices) {
                if (i >= stackedCount) {
                    val card = cards[i]
                    val dist = norm.set(next).sub(card.center).norm()
                    card.center.add(norm, dist / currentFrame)
                    next.add(step2)
                    if (i > 0) {
                        cards[i - 1].direction = direction0
                        cards[i - 1].step = card.center.dist(cards[i - 1].center)
                        cards[i - 1].fullFace = false
                    }
                    if (i == cards.length - 1) {
                        card.direction = direction0
                        card.step = if (i > 0) cards[i - 1].step else step0
                        card.fullFace = true
                    }
                }
            }
            // Returning false asks for another frame.
            currentFrame--
            return false
        }
        // Ends with an exact snap and clears resizing, so the next animation is planned afresh.
        alignCards()
        return true
    }

    /**
     * With five cards and an openCount of 3, cards 0 and 1 sit at start with step 0. Cards 2, 3
     * and 4 sit at start, start + step2 and start + 2·step2 with step step0, and only card 4 is
     * full face.
     */
    private fun alignCards() {
        var stackedCount = cards.length - openCount
        if (stackedCount < 0) stackedCount = 0
        next.set(start)
        for (i in cards.indices) {
            if (i < stackedCount) {
                val card = cards[i]
                card.center.set(next)
                card.direction = direction0
                card.step = 0.0
                card.fullFace = false
            }
        }
        for (i in cards.indices) {
            if (i >= stackedCount) {
                val card = cards[i]
                card.center.set(next)
                card.direction = direction0
                card.step = step0
                card.fullFace = i == cards.length - 1
                next.add(step2)
            }
        }
        resizing = false
        resized = true
    }

    override fun drawSeat() {
        view.drawSeatWaste()
    }

    override fun draw(action: Action) {
        // Cards below stackedCount - 1 are skipped, but the top stacked card, which shares start
        // with the first fanned card, is still drawn. With five cards and an openCount of 3, cards
        // 1 to 4 are drawn.
        var firstDrawn = cards.length - openCount - 1
        if (firstDrawn < 0) firstDrawn = 0
        for (i in cards.indices) {
            if (i < firstDrawn) continue
            val card = cards[i]
            view.drawCard(card)
        }
    }

}
