/*
 * Groups a size, a center point and an animation type in read-only properties.
 */
package com.prinetra.solitaire.view.menu

import com.prinetra.lib.math.Size
import com.prinetra.lib.math.Vec

class StaticLayout(
        val size: Size,
        val center: Vec,
        val animationType: AnimationType
)
