@file:JvmName("KlondikeLayoutKt")

package com.prinetra.solitaire.view.klondike

/**
 * Kept as a Double so the builder divisions stay floating point.
 */
const val COLUMN_COUNT = 7.0

/**
 * Area kinds stay below 10 so codes of different piles never collide.
 */
const val FOUNDATIONS_AREA = 1

const val STOCK_AREA = 2

const val COLUMNS_AREA = 3

/**
 * Number of opened waste cards.
 */
const val WASTE_OPEN_COUNT = 5
