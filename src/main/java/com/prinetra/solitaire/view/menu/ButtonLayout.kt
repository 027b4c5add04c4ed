/*
 * Holds one menu button's rectangle, drawn sprite size, sprite center, animation and index into
 * the button sprite areas. The secondary constructors derive all three from a left and top edge,
 * with y growing upward, so each rectangle spans down from top.
 */
package com.prinetra.solitaire.view.menu

import com.prinetra.lib.math.Rect
import com.prinetra.lib.math.Size
import com.prinetra.lib.math.Vec
import com.prinetra.lib.math.rect
import com.prinetra.lib.math.size
import com.prinetra.lib.math.vec

class ButtonLayout(
    val rect: Rect,
    val size: Size,
    val center: Vec,
    val animationType: AnimationType,
    val areaIndex: Int
) {

    constructor(left: Double, top: Double, size: Double,
                animationType: AnimationType, areaIndex: Int) : this(
        rect(left, top - size, left + size, top),
        size(size, size),
        vec(left + 0.5 * size, top - 0.5 * size),
        animationType,
        areaIndex
    )

    /**
     * Wide button: the rect is width by height, but the sprite is a height-sized square at the
     * left end. For example, left 0, top 5, height 1 centers it at (0.5, 4.5).
     */
    constructor(left: Double, top: Double, width: Double, height: Double,
                animationType: AnimationType, areaIndex: Int) : this(
        rect(left, top - height, left + width, top),
        size(height, height),
        vec(left + 0.5 * height, top - 0.5 * height),
        animationType,
        areaIndex
    )

    /**
     * Same as the wide form, but the sprite square gets its own side while staying centered in the
     * left height-square.
     */
    constructor(left: Double, top: Double, width: Double, height: Double, size: Double,
                animationType: AnimationType, areaIndex: Int) : this(
        rect(left, top - height, left + width, top),
        size(size, size),
        vec(left + 0.5 * height, top - 0.5 * height),
        animationType,
        areaIndex
    )
}
