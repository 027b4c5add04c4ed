/*
 * Pooled key message carrying MENU or BACK; clean() leaves the key unchanged.
 */
package com.prinetra.solitaire

import com.prinetra.lib.concurrent.Cleanable

internal class KeyMsg : Cleanable {
  enum class Key {MENU, BACK}
  var key = Key.BACK
  override fun clean() {
  }
}
