/*
 * Gives every callback for touch, per-tick update, frame drawing and lifecycle a do-nothing
 * default, and update and frame return false.
 */
package com.prinetra.solitaire.controller.common

import com.prinetra.lib.math.Vec

interface Controller {
	fun onTouchDown(touch: Vec) {}
	fun onTouchMove(touch: Vec, moved: Boolean) {}
	fun onTouchUp(touch: Vec, moved: Boolean) {}
	fun update(): Boolean { return false }
	fun frame(): Boolean { return false }

	fun onBack() {}
	fun show() {}
	fun hide() {}
	fun resume() {}
	fun pause() {}
}
