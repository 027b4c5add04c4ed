/*
 * Plays short sound effects for game events once load has created them from one sound pool, each
 * at volume 0.1 unless muted.
 */
package com.prinetra.solitaire.view.common

import com.prinetra.lib.collections.Lst
import com.prinetra.lib.collections.lstOf
import com.prinetra.lib.math.nextRandomInt
import com.prinetra.lib.sound.Sound
import com.prinetra.lib.sound.Sounds

class SolSound(private val sounds: Sounds) {

    private lateinit var newGame : Lst<Sound>
    private lateinit var victory : Lst<Sound>
    private lateinit var takeCard: Lst<Sound>
    private lateinit var dropCard: Lst<Sound>

    private var loaded = false
    private var mute = false

    /**
     * Guarded by loaded, so repeat calls keep the first pool; before load, any unmuted effect call
     * throws UninitializedPropertyAccessException.
     */
    fun load() {
        if (loaded) return
        loaded = true

        val pool = sounds.createSoundPool()
        newGame  = lstOf(pool.createSound("asset:Sounds/new_game.mp3"))
        victory  = lstOf(pool.createSound("asset:Sounds/victory.mp3"  ))
        takeCard = lstOf(pool.createSound("asset:Sounds/take_card.wav"))
        dropCard = lstOf(pool.createSound("asset:Sounds/take_card.wav"))
    }

    /**
     * Only blocks later plays; sounds already playing are not stopped.
     */
    fun mute(mute: Boolean) {
        this.mute = mute
    }

    fun newGame() {
        if (mute) return
        // The index comes from nextRandomInt over the list length; each list holds one sound.
        newGame[nextRandomInt(newGame.length)].play(0.1f)
    }

    fun victory() {
        if (mute) return
        victory[nextRandomInt(victory.length)].play(0.1f)
    }

    fun takeCard() {
        if (mute) return
        takeCard[nextRandomInt(takeCard.length)].play(0.1f)
    }

    fun dropCard() {
        if (mute) return
        dropCard[nextRandomInt(dropCard.length)].play(0.1f)
    }

    fun reuseWaste() {
    }
}
