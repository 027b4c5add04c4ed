/*
 * Calls the lib.math and lib.sprites helpers directly and compares several results in one list, so
 * a failure shows all of them at once.
 */
package com.prinetra.lib

import com.prinetra.lib.math.indexX
import com.prinetra.lib.math.mutableSize
import com.prinetra.lib.math.rect
import com.prinetra.lib.math.reverseIndexX
import com.prinetra.lib.math.reverseIndexY
import com.prinetra.lib.sprites.Sprites
import org.junit.Assert.assertEquals
import org.junit.Test

/** The cell lookups that hit-testing rests on, the size's shape and a full sprite batch. */
class GeometryAndSpritesTest {
  @Test
  fun pointsJustOutsideARectFallInNoCell() {
    val r = rect(0.0, 0.0, 100.0, 40.0)
    // A width of 100 split into 4 cells gives 25 per cell: 5 falls in cell 0, 95 in cell 3, and -5
    // lies outside, so it gives -1.
    assertEquals(listOf(-1, 0, 3), listOf(-5.0, 5.0, 95.0).map { r.indexX(4, it) })
    // Counting from the right, 95 falls in cell 0, 5 in cell 3, and 105 is past the edge.
    assertEquals(listOf(-1, 0, 3), listOf(105.0, 95.0, 5.0).map { r.reverseIndexX(4, it) })
    // A height of 40 gives cells of 10; counting down from 40, 35 is cell 0 and 45 lies outside.
    assertEquals(listOf(-1, 0, 3), listOf(45.0, 35.0, 5.0).map { r.reverseIndexY(4, it) })
  }

  @Test
  fun changingOneSideChangesTheShape() {
    val size = mutableSize().apply { set(200.0, 100.0) }
    size.setHeight(400.0)
    // The aspect is width over height: 200 / 400 gives 0.5, which is portrait.
    assertEquals(listOf(0.5, true, false), listOf(size.aspect, size.isPortrait, size.isLandscape))
    size.setWidth(800.0)
    // 800 / 400 gives 2.0, which is landscape.
    assertEquals(listOf(2.0, false, true), listOf(size.aspect, size.isPortrait, size.isLandscape))
  }

  @Test
  fun aBatchOfTheLargestCapacityTakesItsLastSprite() {
    val sprites = Sprites(16384)
    repeat(16384) { sprites.size(1.0, 1.0).add() }
    assertEquals(16384, sprites.length)
  }
}
