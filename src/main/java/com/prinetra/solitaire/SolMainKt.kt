@file:JvmName("SolMainKt")

package com.prinetra.solitaire

import com.prinetra.lib.files.Files

/**
 * Both are set by the SolMain constructor; reading them earlier throws
 * UninitializedPropertyAccessException.
 */
internal lateinit var privateFiles: Files
val files: Files get() = privateFiles

internal lateinit var solMain: SolMain
val app: SolMain get() = solMain

/**
 * Квадрат расстояния (в единицах мира), на которое может сместиться касание между нажатием и отпусканием,
 * чтобы это считалось кликом, иначе это перемещение
 */
const val TOUCH_MOVING_THRESHOLD = 0.2
