/*
 * Offers one method per menu animation, and each appends a new animator bound to the shared
 * MenuController to the inherited animators list. Nothing is started here, and each animator's
 * start() decides whether it can take the lock.
 */
package com.prinetra.solitaire.controller.menu

import com.prinetra.solitaire.controller.common.Animators

open class MenuAnimators(private val controller: MenuController) : Animators() {
    fun addShow() {
        animators.add(AnimatorShow(controller))
    }

    fun addHide() {
        animators.add(AnimatorHide(controller))
    }

    fun addShowButton(index: Int) {
        animators.add(AnimatorShowButton(controller, index))
    }

    fun addHideButton(index: Int) {
        animators.add(AnimatorHideButton(controller, index))
    }

    fun addShowPage(page: Int) {
        animators.add(AnimatorShowPage(controller, page))
    }

    /**
     * isBack is kept until the page animator stops, then passed to onPageHided.
     */
    fun addHidePage(page: Int, isBack: Boolean) {
        animators.add(AnimatorHidePage(controller, page, isBack))
    }

    fun addShowStat() {
        animators.add(AnimatorShowStat(controller))
    }

    fun addHideStat() {
        animators.add(AnimatorHideStat(controller))
    }
}
