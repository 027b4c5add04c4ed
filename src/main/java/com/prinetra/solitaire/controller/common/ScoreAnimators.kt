/*
 * Queues a score animation built from the controller, score and position.
 */
package com.prinetra.solitaire.controller.common

import com.prinetra.lib.math.Vec

class ScoreAnimators(private val controller: GameControllerBase): Animators() {
	fun run(score: Int, v: Vec) {
		animators.add(AnimatorScore(controller, score, v))
	}
}
