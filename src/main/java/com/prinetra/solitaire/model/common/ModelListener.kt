/*
 * Callbacks that report model resets, loads, new games, undo and redo steps and wins.
 */
package com.prinetra.solitaire.model.common

interface ModelListener
{
    fun cleared()
    fun loaded()
    fun newGame()
    fun undoAction(action: Action)
    fun redoAction(action: Action)
    fun victory()
}
