package com.prinetra.solitaire.model.freecell

/**
 * The full text, key included, forms the version marker.
 */
private const val VERSION = "VERSION=1"
