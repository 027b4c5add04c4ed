package com.prinetra.solitaire.controller.common

import com.prinetra.lib.math.Vec

interface Controller {
	open fun onTouchDown(touch: Vec) {}
	open fun onTouchMove(touch: Vec, moved: Boolean) {}
	open fun onTouchUp(touch: Vec, moved: Boolean) {}
	/**
	 * Returns true when a new frame is needed; the defaults ask for no redraw.
	 */
	open fun update(): Boolean { return false }
	open fun frame(): Boolean { return false }

	open fun onBack() {}
	open fun show() {}
	open fun hide() {}
	open fun resume() {}
	open fun pause() {}
}
