package com.prinetra.solitaire.controller.klondike

import com.prinetra.lib.math.mutableVec2
import com.prinetra.solitaire.controller.common.CardPresenter
import com.prinetra.solitaire.controller.common.GameControllerBase
import com.prinetra.solitaire.controller.common.OverlapDirection
import com.prinetra.solitaire.controller.common.PilePresenter
import com.prinetra.solitaire.controller.common.STOCK_RESIZE_FRAMES
import com.prinetra.solitaire.model.common.Action
import com.prinetra.solitaire.model.common.Pile
import com.prinetra.solitaire.view.klondike.KlondikeLayout
import com.prinetra.solitaire.view.klondike.KlondikeView

/**
 * Stock pile presenter for Klondike solitaire game.
 * Contains closed cards stacked at the pile center.
 * Draws a stock seat, the last card and the number of cards.
 * Calculates frame accordingly to animation development.
 *
 * @property controller game controller
 * @property pile corresponding pile from the model
 * @property index pile index in the pile presenter list, in Klondike it is equal 0
 *
 * @see CardPresenter
 */
class StockPresenter(
    private val controller: GameControllerBase,
    private val pile: Pile,
    private val index: Int // depends on the type of the game
) : PilePresenter() {
    /** Common field for a view of any game */
    private val view = controller.view as KlondikeView

    /** Step between cards, taken from the waste layout */
    private var step0 = 0.0

    /** First stage in the resizing process */
    private var firstStage = false

    /** Resizing process flag */
    private var resizing = false

    /** Current animation frame */
    private var currentFrame = 0

    /**
     * Point the cards move to at the first resizing stage
     */
    private val target1 = mutableVec2()

    /**
     * Auxiliary vector for moving cards.
     */
    private val norm = mutableVec2()

    /** Direction of resizing changes during the process, Klondike case only */
    private var direction0 = OverlapDirection.VERTICAL

    override fun sync() {
        clear()
        for (i in 0 until pile.cards.length) {
            add(CardPresenter(pile.cards[i]))
        }
    }

    override fun size() {
        // available from the very beginning, depending on the window size, stored in the layout
        // store the start point, it is fixed
        start.set(controller.layout.pileCenters[index])
        // here two direction and step are stored, depending on the context
        step0 = (controller.layout as KlondikeLayout).wasteStep0
        // Cards fanned during the first resizing stage take the waste direction and step.
        direction0 = (controller.layout as KlondikeLayout).wasteDirection
        // keep the final point
        target1.set((controller.layout as KlondikeLayout).stockTarget1)
        // alignCards clears resizing, so an animation in progress is dropped when the size
        // changes.
        alignCards()
    }

    override fun resize(): Boolean {
        // already resized
        if (resized) return true
        // Init animation frame
        if (!resizing) {
            // Каждый кадр перемещение карты к начальной/конечной точке делится на количество кадров.
            currentFrame = STOCK_RESIZE_FRAMES // три кадра
            // A full resize takes six calls: two moving frames and one turning frame, then two
            // moving frames back and a final align that returns true.
            firstStage = true
            resizing = true
        }
        // process data
        if (firstStage) {
            // 1. move cards towards the target point, last card first
            if (currentFrame > 1) {
                // The loop goes from the last card to the first, so cards[i + 1] has already moved
                // this frame when its step is measured from card i.
                for (i in (cards.length - 1) downTo 0) {
                    val card = cards[i]
                    // distance to the target, norm becomes the unit direction
                    val l = norm.set(target1).sub(card.center).norm()
                    // With currentFrame 3 the card covers 1/3 of the distance, then 1/2 of the
                    // rest at 2, so it reaches the target exactly after two frames.
                    card.center.add(norm, l / currentFrame)

                    // fan the next card from this one
                    if (i < cards.length - 1) {
                        cards[i + 1].direction = direction0
                        cards[i + 1].step = card.center.dist(cards[i + 1].center)
                        cards[i + 1].fullFace = false
                    }

                    // the bottom card
                    if (i == 0) {
                        card.direction = direction0
                        // Only a single-card pile falls back to step0; otherwise the bottom card
                        // copies the step of card 1.
                        card.step = if (i < cards.length - 1) cards[i + 1].step else step0
                        card.fullFace = true
                    }
                }
                currentFrame--
                return false
            } else {
                // 2. Stock pile change stage
                firstStage = false
                // This is reset to 3 so the way back also takes two moving frames with the same
                // fractions.
                currentFrame = STOCK_RESIZE_FRAMES
                // turn all cards
                for (i in 0 until cards.length) {
                    // The turn here only affects the return animation; alignCards closes every
                    // card at the end anyway.
                    cards[i].turn()
                }
                return false
            }
        } else {
            // continue the animation
            if (currentFrame > 1) {
                // 3. move cards back to the start point
                for (i in 0 until cards.length) {
                    val card = cards[i]
                    // The same 1/3 then 1/2 fractions bring every card exactly onto start.
                    val l = norm.set(start).sub(card.center).norm()
                    card.center.add(norm, l / currentFrame)
                }
                currentFrame--
                return false
            } else {
                // install final properties, supposing the model is complete
                alignCards()
                return true
            }
        }
    }

    override fun drawSeat() {
        view.drawSeatStock(start)
    }

    override fun draw(action: Action) {
        // An empty stock shows only the seat drawn in drawSeat.
        if (cards.length == 0) return
        // if resizing
        if (resizing) {
            // if the first stage
            if (firstStage) {
                // draw all cards, last first
                for (i in (cards.length - 1) downTo 0) {
                    // Index 0 is drawn last, so it lies on top, matching fullFace being set only
                    // on the bottom card.
                    view.drawCard(cards[i])
                }
            } else {
                // draw all cards, first first
                for (i in 0 until cards.length) {
                    // After the turn the order is restored, so the last card is drawn on top.
                    view.drawCard(cards[i])
                }
            }
        } else {
            // draw upper card only
            view.drawCard(cards.last)
            // show the amount
            view.drawTextCenter(cards.length.toString(), start)
        }
    }

    /**
     * Place a pile of closed cards.
     * All cards are closed and stacked at the start point.
     */
    private fun alignCards() {
        for (i in 0 until cards.length) {
            val card = cards[i]
            // all cards are closed
            card.close()
            card.center.set(start)
            card.direction = direction0
            card.step = step0
            card.fullFace = true
        }
        next.set(start)

        // flags for drawing
        resizing = false
        // Once resized is cleared elsewhere, the cleared resizing flag makes the next resize()
        // restart the animation from frame 3.
        resized = true
    }
}
