/*
 * Plays the source controller's updates to their end, then the target's, then hands the app to the
 * target. Call init first, since both controllers are lateinit.
 */
package com.prinetra.solitaire.controller.common

import com.prinetra.solitaire.app

/** Переключение между двумя контроллерами последовательно */
class SwitchSequential: Controller {
	private var isRunning = false
	private var firstStep = false
	private lateinit var from: Controller
	private lateinit var to: Controller
	fun init(from: Controller, to: Controller) {
		this.from = from
		this.to = to
		firstStep = true
		isRunning = true
	}
	override fun pause() {
		this.from.pause()
		this.to.pause()
	}
	override fun resume() {
		this.from.resume()
		this.from.hide()
		this.to.resume()
		this.to.show()
	}
	override fun update(): Boolean {
		if (!isRunning) return false
		if (firstStep) {
			// The phase flips here but this call still returns true, so the target takes over from
			// the next tick.
			if (!from.update()) firstStep = false
		} else {
			if (!to.update()) isRunning = false
		}
		return isRunning
	}
	override fun frame(): Boolean {
		if (firstStep) from.frame() else to.frame()
		if (!isRunning) app.setController(to)
		return true
	}
}
