/*
 * Draws the winner sprite from the main texture, centred on the world, at the current alpha;
 * size() must run before drawWinner(), because currentLayout is lateinit.
 */
package com.prinetra.solitaire.view.common

import com.prinetra.solitaire.app

const val WINNER_ASPECT = 1.172966781214204

class WinnerView(private val gl: SolGL) {
    private lateinit var currentLayout: WinnerLayout

    fun size() {
        currentLayout = WinnerLayout()
    }

    fun drawWinner() {
        val tex = gl.mainTexture
        val area = gl.areaWin
        val sprites = gl.winSprite
        sprites.set(area, currentLayout.winnerSize, app.world.center)
        tex.use()
        gl.render(sprites, alpha)
    }

    var alpha = 0F
}
