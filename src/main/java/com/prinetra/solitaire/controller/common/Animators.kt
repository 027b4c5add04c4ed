package com.prinetra.solitaire.controller.common

import com.prinetra.lib.collections.MutableLst
import com.prinetra.lib.collections.mutableLst

/**
 * Holds a list of [Animator]s and drives them together
 */
abstract class Animators {
    protected val animators: MutableLst<Animator> = mutableLst()

    /**
     * Stops at the first animator that is not complete after skipping, so later ones stay as they
     * are.
     */
    fun skip() {
        for (i in 0 until animators.length) {
            if (!animators[i].skip()) return
        }
    }

    /**
     * Completed animators stay in the list until the next update() removes them.
     */
    fun finish() {
        for (i in 0 until animators.length) {
            animators[i].finish()
        }
    }

    fun draw() {
        for (i in 0 until animators.length) {
            animators[i].draw()
        }
    }

    /**
     * i is not advanced after a removal, so the element now at i is checked too.
     */
    fun update() {
        var i = 0
        while (i < animators.length) {
            if (animators[i].update()) {
                animators.remove(i)
                continue
            }
            i++
        }
    }

    val empty: Boolean
        get() = animators.length == 0
}
