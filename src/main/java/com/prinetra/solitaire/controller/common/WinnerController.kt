/*
 * Fades the winner view in after show and out after hide, one ALPHA_V step per update, and draws
 * it every frame. While a fade runs, back and touches are ignored; afterwards either one opens the
 * menu.
 */
package com.prinetra.solitaire.controller.common

import com.prinetra.lib.math.Vec
import com.prinetra.solitaire.app
import com.prinetra.solitaire.view.common.SolGL
import com.prinetra.solitaire.view.common.WinnerView

/** контроллер на случай выигрыша */
class WinnerController(gl: SolGL): Controller {
	private val view = WinnerView(gl)
	private var showing = false
	private var hiding = false
	private var touchDown = false
	override fun show() {
		showing = true
	}
	override fun hide() {
		hiding = true
	}
	override fun pause() {
		// Pausing mid-fade jumps alpha to the fade's end value but leaves the flag set, so the
		// next update finishes the fade in one step.
		if (showing) {
			view.alpha = 1f
		} else if (hiding) {
			view.alpha = 0f
		}
	}
	override fun resume() {
		view.size()
	}
	override fun update(): Boolean {
		if (showing) {
			// Fades by ALPHA_V per update, about APPEARANCE_FRAME_COUNT updates, and clamps to 1 on
			// the last step.
			val alpha = view.alpha + ALPHA_V
			if (alpha < 1.0f) view.alpha = alpha
			else {
				showing = false
				view.alpha = 1.0f
			}
		} else if (hiding) {
			val alpha = view.alpha - ALPHA_V
			if (alpha > 0.0f) view.alpha = alpha
			else {
				hiding = false
				view.alpha = 0.0f
			}
		}
		return (showing || hiding)
	}
	override fun frame(): Boolean {
		view.drawWinner()
		return true
	}
	override fun onBack() {
		if (!(showing || hiding)) app.showMenu()
	}
	override fun onTouchDown(touch: Vec) {
		if (!(showing || hiding)) touchDown = true
	}
	override fun onTouchUp(touch: Vec, moved: Boolean) {
		// touchDown is set only by a press that began after the fade, so it gates the menu.
		if (touchDown) app.showMenu()
	}
}
