/*
 * Holds layout measurements; each lateinit field must be assigned before it is read, or Kotlin
 * throws.
 */
package com.prinetra.solitaire.view.common

import com.prinetra.lib.math.Rect
import com.prinetra.lib.math.Size

class GameViewLayoutHolder {
    var margin = 0.0
    lateinit var buttonSize: Size
    lateinit var cardSize: Size
    lateinit var layoutRect: Rect
}
