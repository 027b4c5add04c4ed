/*
 * Gives each animation a waiting, running and done life cycle. Each of update, finish and skip
 * calls start() while waiting and retries on later calls until it returns true, then runs frame,
 * complete or skipAnimation. All three return true once done() has been called, which lets a
 * holder drop the animator.
 */
package com.prinetra.solitaire.controller.common

abstract class Animator {
    private var isRunning = false
    private var isComplete = false

    fun update(): Boolean {
        when {
            isComplete -> return true
            isRunning -> frame()
            start() -> {
                isRunning = true
                frame()
            }
        }
        return isComplete
    }

    fun finish(): Boolean {
        when {
            isComplete -> return true
            isRunning -> complete()
            start() -> {
                isRunning = true
                complete()
            }
        }
        return isComplete
    }

    fun skip(): Boolean {
        when {
            isComplete -> return true
            isRunning -> skipAnimation()
            start() -> {
                isRunning = true
                skipAnimation()
            }
        }
        return isComplete
    }

    fun draw() {
        when {
            isComplete -> return
            isRunning -> drawAnimation()
        }
    }

    protected open fun drawAnimation() {}

    protected abstract fun start(): Boolean
    protected abstract fun stop()
    protected abstract fun skipAnimation()
    protected abstract fun complete()
    protected abstract fun frame()

    /**
     * Sets the flag before calling stop(), so after stop() releases what start() took, every later
     * update, finish or skip returns true without reaching the subclass.
     */
    protected fun done() {
        isComplete = true
        stop()
    }

    override fun toString(): String = if (isComplete) "done" else if (isRunning) "running" else "waiting"
}
