/*
 * Adds Klondike game statistics that keep everything from GameStat and switch isShowScore on.
 */
package com.prinetra.solitaire.model.klondike

import com.prinetra.solitaire.model.common.GameStat
import com.prinetra.solitaire.model.common.Model

class KlondikeGameStat(model: Model) : GameStat(model) {
    override val isShowScore = true
}
