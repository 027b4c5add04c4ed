package com.prinetra.solitaire.controller.common

import com.prinetra.lib.collections.Lst
import com.prinetra.lib.collections.MutableLst
import com.prinetra.lib.collections.mutableLst
import com.prinetra.lib.math.Vec2
import com.prinetra.lib.math.mutableVec2
import com.prinetra.solitaire.model.common.Action

abstract class PilePresenter() {
	// region FIELDS
	//--------------------------------------------------------------------------------------------------------------
	protected var resized = false
	val cards = mutableLst<CardPresenter>()
	val start = mutableVec2()
	val next = mutableVec2()
	// endregion FIELDS
	// region PROPS
	//--------------------------------------------------------------------------------------------------------------
	val count: Int
		get() = cards.length
	/**
	 * Reads index length - 1, so it needs a non-empty pile.
	 */
	val topCard: CardPresenter
		get() = cards[cards.length - 1]
	/** индекс первой открытой карты */
	protected val firstOpenedCardIndex: Int
		get() {
			// With no opened card, or an empty pile, this stays cards.length; e.g. [closed,
			// closed, opened] gives 2.
			var result = cards.length
			for (i in 0 until cards.length) if (cards[i].opened) {
				result = i
				break
			}
			return result
		}
	// endregion PROPS
	// region METHODS
	//--------------------------------------------------------------------------------------------------------------
	/** удалить все карты из колоды */
	fun clear() {
		cards.clear()
		resized = false
	}
	/** изменить размеры колоды.	@return true, если произошло реальное изменение размеров, false если нет */
	abstract fun resize(): Boolean
	/** расставить все карты в колоде, задать координаты назначения и размера для всех карт, начиная с верхней */
	abstract fun size()
	/** подготовить указатель карт с учетом открытых и закрытых. */
	abstract fun sync()
	/** запустить анимацию перемещения всех карт в этот пасьянс */
	abstract fun draw(action: Action)
	/** запустить анимацию перемещения всех карт в начальную позицию */
	abstract fun drawSeat()
	/** добавить 1 карту на верх колоды */
	fun add(card: CardPresenter): Int {
		resized = false
		return cards.add(card)
	}
	/** перенести cnt верхних карт из другой колоды в эту */
	fun move(from: PilePresenter, cnt: Int): PilePresenter {
		// Copies the top cnt cards in their order before shrinking the source, so it must run
		// before the shrink.
		cards.add(from.cards, from.cards.length - cnt)
		from.cards.shrink(cnt)
		// Both piles changed, so both must lay themselves out again on the next resize.
		from.resized = false
		resized = false
		// The card now on top of the source pile is shown with its full face.
		if (from.cards.length > 0) from.cards[from.cards.length - 1].fullFace = true
		return this
	}
	// endregion METHODS
}
