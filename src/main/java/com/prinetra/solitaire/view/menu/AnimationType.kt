/*
 * Names how a menu item slides or shrinks as the frame advances.
 */
package com.prinetra.solitaire.view.menu

enum class AnimationType {
    NONE, LEFT_RIGHT, TO_LEFT, TO_RIGHT, TO_TOP, TO_BOTTOM, SIZE
}
