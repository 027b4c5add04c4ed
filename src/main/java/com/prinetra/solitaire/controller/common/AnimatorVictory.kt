/*
 * Counts the model's bonus into the displayed score after a win, then calls doWon once done() has
 * released the locks. start returns false while lock.check(SCORE_LOCK) or lock.allLock() fails; it
 * then blocks touch, menu and actions and calls lockScore. finish and skip jump straight to the
 * target.
 */
package com.prinetra.solitaire.controller.common

class AnimatorVictory(private val controller: GameControllerBase) : Animator() {
    private var scoreWithBonus: Int = 0
    private var scoreStep: Int = 0

    override fun start(): Boolean {
        if (!controller.lock.check(SCORE_LOCK)) return false
        if (!controller.lock.allLock()) return false
        controller.lock.increment(TOUCH_LOCK, MENU_LOCK, ACTIONS_LOCK)
        controller.lockScore()

        val bonus = controller.model.bonus
        // Counts the bonus up over about SCORE_FRAMES frames; e.g. bonus 4500 gives 50 per frame,
        // a bonus below SCORE_FRAMES gives 1, and the last step is clamped to scoreWithBonus.
        scoreStep = (bonus + SCORE_FRAMES - 1) / SCORE_FRAMES
        // Captured once at start, so it is the fixed target for every frame.
        scoreWithBonus = bonus + controller.score
        return true
    }

    override fun stop() {
        controller.lock.decrement(TOUCH_LOCK, MENU_LOCK, ACTIONS_LOCK)
        controller.lock.allRelease()
    }

    override fun skipAnimation() = complete()
    override fun complete() {
        controller.score = scoreWithBonus
        done()
        controller.doWon()
    }

    /**
     * Reaching the target and ending take separate frames: the frame that clamps to scoreWithBonus
     * is followed by one that calls doWon. A zero bonus gives step 0 and ends on the first frame.
     */
    override fun frame() {
        val score = controller.score
        if (score < scoreWithBonus) {
            val newScore = score + scoreStep
            controller.score = if (newScore <= scoreWithBonus) newScore else scoreWithBonus
        } else {
            done()
            controller.doWon()
        }
    }
}
