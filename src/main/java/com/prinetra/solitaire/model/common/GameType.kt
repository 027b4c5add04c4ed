/*
 * Lists the supported solitaire variants and maps each one to a string key, used for storage, and
 * to the name of the controller that runs it. save() writes the key to preferences, and saved
 * reads it back, defaulting to klondike_s.
 */
package com.prinetra.solitaire.model.common

import com.prinetra.solitaire.getPrefString
import com.prinetra.solitaire.setPrefString

/** Solitaire game types */
enum class GameType {
    NONE, SIMPLE, STANDARD1, STANDARD3, VEGAS1, VEGAS3, FREECELL;

    val gameControllerName: String
        get() {
            return when(this) {
                SIMPLE, STANDARD1, STANDARD3, VEGAS1, VEGAS3 -> "klondike"
                FREECELL -> "freecell"
                NONE -> "none"
            }
        }

    /**
     * These keys must match the strings accepted by get(), or a saved type cannot be restored.
     */
    override fun toString(): String {
        return when(this) {
            NONE -> "none"
            SIMPLE -> "klondike_s"
            STANDARD1 -> "klondike_1"
            STANDARD3 -> "klondike_3"
            VEGAS1 -> "klondike_1_vegas"
            VEGAS3 -> "klondike_3_vegas"
            FREECELL -> "freecell"
        }
    }

    fun save() {
        setPrefString("saved_game_type", this.toString())
    }

    companion object {
        /**
         * "none" is not among the accepted keys, so it throws like any other unknown string.
         */
        operator fun get(s: String): GameType {
            return when (s) {
                "klondike_1_vegas" -> VEGAS1
                "freecell" -> FREECELL
                "klondike_3_vegas" -> VEGAS3
                "klondike_1" -> STANDARD1
                "klondike_3" -> STANDARD3
                "klondike_s" -> SIMPLE
                else -> {
                    throw RuntimeException("GameType: unknown GameType value: $s")
                }
            }
        }

        val saved: GameType
            get() = get(getPrefString("saved_game_type", "klondike_s"))
    }
}
