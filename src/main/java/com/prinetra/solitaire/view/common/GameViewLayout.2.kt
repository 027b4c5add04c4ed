package com.prinetra.solitaire.view.common

/**
 * Negative, so it never equals BUTTONS_AREA or any other non-negative area index.
 */
internal const val UNKNOWN_AREA = -1

internal const val BUTTONS_AREA = 0

internal const val CARD_ASPECT = 0.67

internal const val CARD_SUIT_ASPECT = 1.0

internal const val CARD_RANK_ASPECT = 0.7647058823529411

internal const val CARD_RANK_TO_SUIT_SCALE = 0.9117647058823529
