@file:JvmName("FreeCellLayoutKt")

package com.prinetra.solitaire.view.freecell

/**
 * Kinds must stay below 10, because area codes are index * 10 + kind.
 */
const val FOUNDATIONS_AREA = 1

const val CELLS_AREA = 2

const val COLUMNS_AREA = 3

const val COLUMN_COUNT = 8.0
