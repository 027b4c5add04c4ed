/*
 * Holds one row of statistics: its block name and caption, label, and value.
 */
package com.prinetra.solitaire.controller.menu

class StatisticLine(val blockName: String, val blockCaption: String, val left: String, val right: String)
