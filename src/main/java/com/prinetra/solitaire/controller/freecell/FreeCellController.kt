/*
 * Wires the FreeCell model, view, animators and sixteen pile presenters together. Presenters 0–3
 * show cells, 4–7 foundations and 8–15 columns, each using the model pile at its own index. Redo
 * and undo pass move actions to the animators and ignore every other action type. calcFrom and
 * calcTo turn a view area code into a pile index, using the same index grouping.
 */
package com.prinetra.solitaire.controller.freecell

import com.prinetra.lib.collections.Lst
import com.prinetra.lib.collections.lstOf
import com.prinetra.solitaire.controller.common.GameAnimators
import com.prinetra.solitaire.controller.common.GameControllerBase
import com.prinetra.solitaire.controller.common.PilePresenter
import com.prinetra.solitaire.controller.common.ScoreAnimators
import com.prinetra.solitaire.model.common.Action
import com.prinetra.solitaire.model.freecell.FreeCell
import com.prinetra.solitaire.view.freecell.CELLS_AREA
import com.prinetra.solitaire.view.freecell.COLUMNS_AREA
import com.prinetra.solitaire.view.freecell.FOUNDATIONS_AREA
import com.prinetra.solitaire.view.freecell.FreeCellView

public class FreeCellController : GameControllerBase() {
	
	override val model: FreeCell = FreeCell(this)
	override val view: FreeCellView = FreeCellView()
	override val animators: GameAnimators = GameAnimators(this)
	override val scoreAnimators: ScoreAnimators = ScoreAnimators(this)
	/**
	 * Each presenter index is also its model pile index, so the pile-number ranges here must match
	 * the model's pile order.
	 */
	override val pilePresenters: Lst<PilePresenter> =
		lstOf(16) {
			when (it) {
				in 0..3 -> CellPresenter(this, model.piles[it], it)
				in 4..7 -> FoundationPresenter(this, model.piles[it], it)
				in 8..15 -> ColumnPresenter(this, model.piles[it], it)
				else -> throw RuntimeException("Не может быть")
			}
		}
	
	override fun redoAction(action: Action) {
		when (action.type) {
			// Redo passes false and undo passes true for the same move; other action types are
			// ignored.
			Action.Type.MOVE -> animators.addMove(action, false)
			else -> {
			}
		}
	}
	
	override fun undoAction(action: Action) {
		when (action.type) {
			Action.Type.MOVE -> animators.addMove(action, true)
			else -> {
			}
		}
	}
	
	// area: tens digit is the pile number within its group, units digit the group
	override fun calcFrom(area: Int): Int {
		// For area 2*10 + COLUMNS_AREA, i is 2 and the pile is 8 + 2 = 10.
		val i = area / 10
		return when (area % 10) {
			// A source must hold a card, so an empty pile gives -1, the same as an unknown area.
			FOUNDATIONS_AREA -> if (model.piles[4 + i].cards.isEmpty()) -1 else 4 + i
			CELLS_AREA -> if (model.piles[i].cards.isEmpty()) -1 else i
			COLUMNS_AREA -> if (model.piles[8 + i].cards.isEmpty()) -1 else 8 + i
			else -> -1
		}
	}
	
	/**
	 * Unlike calcFrom, an empty target pile is still returned; only an unknown group gives -1.
	 */
	override fun calcTo(area: Int): Int =
		when (area % 10) {
			FOUNDATIONS_AREA -> 4 + area / 10
			CELLS_AREA -> area / 10
			COLUMNS_AREA -> 8 + area / 10
			else -> -1
		}
}
