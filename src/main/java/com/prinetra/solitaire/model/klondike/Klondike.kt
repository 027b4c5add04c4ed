package com.prinetra.solitaire.model.klondike

/**
 * Private to this file; the "VERSION=" prefix is part of the value.
 */
private const val VERSION = "VERSION=8"
