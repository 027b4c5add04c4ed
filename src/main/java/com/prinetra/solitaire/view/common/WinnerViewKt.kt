@file:JvmName("WinnerViewKt")

package com.prinetra.solitaire.view.common

const val WINNER_ASPECT = 1.172966781214204
