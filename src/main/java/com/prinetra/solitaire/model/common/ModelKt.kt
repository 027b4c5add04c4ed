package com.prinetra.solitaire.model.common

/**
 * Iteration count of the kind Pile.randomize takes. Each iteration swaps one random pair.
 */
const val RANDOMIZE_COUNT = 100000
