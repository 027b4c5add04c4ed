package com.prinetra.solitaire.model.freecell

import com.prinetra.solitaire.model.common.GameStat
import com.prinetra.solitaire.model.common.Model

/**
 * FreeCell statistics; only the score display differs from GameStat.
 */
class FreeCellGameStat(model: Model): GameStat(model) {

    // the FreeCell game does not display the game score
    override val isShowScore: Boolean = false

}
