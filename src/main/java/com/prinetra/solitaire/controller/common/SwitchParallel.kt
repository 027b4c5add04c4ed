/*
 * Ticks two controllers together, then hands the app to the target. Call init first: both
 * controllers are lateinit and isRunning starts false.
 */
package com.prinetra.solitaire.controller.common

import com.prinetra.solitaire.app

/** Переключение между двумя контроллерами параллельно */
class SwitchParallel: Controller {
	private var isRunning = false
	private var fromUp = false
	private lateinit var from: Controller
	private lateinit var to: Controller
	fun init(from: Controller, to: Controller, fromUp: Boolean) {
		this.from = from
		this.to = to
		this.fromUp = fromUp
		isRunning = true
	}
	override fun pause() {
		from.pause()
		to.pause()
	}
	override fun resume() {
		from.resume()
		from.hide()
		to.resume()
		to.show()
	}
	override fun update(): Boolean {
		if (!isRunning) return false
		val fromRunning = from.update()
		val toRunning = to.update()
		// Both controllers get an update every tick, and the switch keeps running while either
		// still has work.
		isRunning = fromRunning || toRunning
		return isRunning
	}
	override fun frame(): Boolean {
		// The controller drawn second is painted on top, so fromUp keeps the source over the
		// target.
		if (fromUp) {
			to.frame()
			from.frame()
		} else {
			from.frame()
			to.frame()
		}
		if (!isRunning) app.setController(to)
		return true
	}
}
