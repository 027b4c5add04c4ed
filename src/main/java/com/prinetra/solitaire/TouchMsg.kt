package com.prinetra.solitaire

import com.prinetra.lib.concurrent.Cleanable

/**
 * Reused from a pool; every post sets all fields first, so clean() has nothing to reset.
 */
internal class TouchMsg : Cleanable {
  enum class Type {DOWN, MOVE, UP}
  var type = Type.DOWN
  var pointerId = 0
  var x = 0f
  var y = 0f
  override fun clean() {
  }
}
