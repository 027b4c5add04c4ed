package com.prinetra.solitaire.controller.klondike

import com.prinetra.lib.collections.lstOf
import com.prinetra.solitaire.controller.common.GameControllerBase
import com.prinetra.solitaire.controller.common.PilePresenter
import com.prinetra.solitaire.controller.common.ScoreAnimators
import com.prinetra.solitaire.model.common.Action
import com.prinetra.solitaire.model.common.Model
import com.prinetra.solitaire.model.klondike.Klondike
import com.prinetra.solitaire.view.klondike.COLUMNS_AREA
import com.prinetra.solitaire.view.klondike.FOUNDATIONS_AREA
import com.prinetra.solitaire.view.klondike.KlondikeView
import com.prinetra.solitaire.view.klondike.STOCK_AREA

/**
 * Game controller for Klondike solitaire game.
 *
 * @see GameControllerBase
 */
class KlondikeController: GameControllerBase() {
    /** Game model, instance of Klondike class */
    override val model: Model = Klondike(this)

    /** Klondike game view */
    override val view = KlondikeView()

    /** Animators to highlight game activity */
    override val animators = KlondikeAnimators(this)

    /** Animators to display gained points */
    override val scoreAnimators = ScoreAnimators(this)

    /** Presenters: stock, waste, four foundations and seven columns */
    override val pilePresenters = lstOf<PilePresenter>(13) {
        // The order must match model.piles: 0 stock, 1 waste, 2..5 foundations, 6..12 columns.
        // calcFrom, calcTo and the resize animator indices rely on this order.
        when (it) {
            0 -> StockPresenter(
                this,
                model.piles[0],
                0
            )
            1 -> WastePresenter(
                this,
                model.piles[1],
                1
            )
            in 2..5 -> FoundationPresenter(
                this,
                model.piles[it],
                it
            )
            in 6..12 -> ColumnPresenter(
                this,
                model.piles[it],
                it
            )
            else -> throw RuntimeException("Не может быть")
        }
    }

    /**
     * Action types other than the four listed queue no animation.
     */
    override fun redoAction(action: Action) {
        when (action.type) {
            Action.Type.MOVE -> animators.addMove(action, false)
            Action.Type.TURN -> animators.addTurn(action, false)
            Action.Type.OPEN -> animators.addOpen(action, false)
            Action.Type.REUSE_WASTE -> animators.addReuseWaste(action, false)
            else -> {}
        }

    }

    /**
     * These are the same animators as for redo, with the undo flag set.
     */
    override fun undoAction(action: Action) {
        when (action.type) {
            Action.Type.MOVE -> animators.addMove(action, true)
            Action.Type.TURN -> animators.addTurn(action, true)
            Action.Type.OPEN -> animators.addOpen(action, true)
            Action.Type.REUSE_WASTE -> animators.addReuseWaste(action, true)
            else -> {}
        }
    }

    /**
     * Calculate the source pile depending on the model piles.
     * The units digit of the area code selects the pile group,
     * the rest is the pile number within the group:
     *
     * - `1` – foundation, model pile index = number + 2
     * - `2` – stock (number 0) or waste (number 1)
     * - `3` – column, model pile index = number + 6
     *
     * Only the stock may be chosen while empty.
     *
     * @param area area code
     * @return model piles index, or -1 if there is no source
     */
    override fun calcFrom(area: Int) =
        when (area % 10) {
            FOUNDATIONS_AREA -> {
                // For example, area 21 is foundation number 2, which is model pile 4. A foundation
                // is a source only when it holds cards.
                val i = area / 10 + 2
                if (model.piles[i].cards.length > 0) i else -1
            }
            STOCK_AREA -> {
                val i = area / 10
                when (i) {
                    // The stock is returned even when empty, unlike every other pile. For example,
                    // area 12 selects the waste, index 1.
                    0 -> 0
                    1 -> if (model.piles[1].cards.length > 0) 1 else -1
                    else -> -1
                }
            }
            COLUMNS_AREA -> {
                // For example, area 43 is column 4, which is model pile 10. Here area / 10 must be
                // 0..6 to stay within the 13 piles. A negative area gives a non-positive remainder
                // and falls through to -1.
                val i = area / 10 + 6
                if (model.piles[i].cards.length > 0) i else -1
            }
            else -> -1
        }

    /**
     * Calculate the target pile depending on the area code.
     * The units digit of the area code selects the pile group,
     * the rest is the pile number within the group:
     *
     * - `1` – foundation, model pile index = number + 2
     * - `3` – column, model pile index = number + 6
     *
     * @param area area code
     * @return model piles index, or -1 if there is no target
     */
    override fun calcTo(area: Int) =
        when (area % 10) {
            // A target is returned whatever its content, so empty foundations and columns are
            // valid targets. The stock and waste are never targets.
            FOUNDATIONS_AREA -> area / 10 + 2
            COLUMNS_AREA -> area / 10 + 6
            else -> -1
        }
}
