/*
 * Turns the statistics strings into labelled lines and draws them in blocks, with a caption for
 * each block.
 */
package com.prinetra.solitaire.controller.menu

import com.prinetra.lib.collections.Lst
import com.prinetra.lib.files.resString
import com.prinetra.solitaire.view.menu.AnimationType

class MenuStatistics(private val controller: MenuController) {
  private var frame = 0.0

  private val line = mutableListOf<StatisticLine>()

  /**
   * Each entry is split on ';' into block name, line key and value. An entry with fewer than three
   * fields throws an index error.
   */
  fun prepareData(stat: Lst<String>) {
    line.clear()
    stat.forEach {
      val fields = it.split(';')
      line.add(StatisticLine(fields[0],
        resString("statistics_caption_${fields[0]}"),
        resString("statistics_line_${fields[1]}"), fields[2]))
    }
  }

  fun setAnimateFrame(frame: Int) { this.frame = frame.toDouble() }

  fun draw() {
    val view = controller.view
    val layout = view.layout
    val rect = layout.statRect
    val headerK = layout.statCaptionK
    val size = rect.size
    // The height is split into 4 headers of `headerK` units plus 16 line units; for height 400 and
    // `headerK` 1.5, `oneLine` is about 18.18 and `header` about 27.27.
    val oneLine = size.height / (4.0 * headerK + 16.0)
    val header = oneLine * headerK
    val dx = layout.animateDX
    val animationType = layout.statAnimationType
    // Reset so LEFT_RIGHT blocks take their directions in the same sequence every frame.
    layout.resetDirection()
    var prevName = ""
    var localX = 0.0
    var y = rect.top
    for (i in line.indices) {
      // A caption is drawn only when the block name differs from the previous line, so lines of
      // one block must be adjacent.
      if (prevName != line[i].blockName) {
        prevName = line[i].blockName
        val k = when(animationType) {
          AnimationType.TO_LEFT -> 1.0
          AnimationType.TO_RIGHT -> -1.0
          AnimationType.LEFT_RIGHT -> layout.direction()
          else -> 0.0
        }
        // At frame 0 the offset is 0; larger frames shift the block sideways by `dx` per frame.
        localX = frame * dx * k
        view.drawStatHeader(line[i].blockCaption, header, rect.center.x + localX, y)
        // `y` starts at the top and decreases as rows are drawn.
        y -= header
      }
      view.drawStatLine( line[i].left, line[i].right, oneLine, rect.left + localX, rect.right + localX, y)
      y -= oneLine
    }
  }
}
