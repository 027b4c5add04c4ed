/*
 * Names the two overlap axes, horizontal and vertical.
 */
package com.prinetra.solitaire.controller.common

enum class OverlapDirection {
	HORIZONTAL, VERTICAL
}
