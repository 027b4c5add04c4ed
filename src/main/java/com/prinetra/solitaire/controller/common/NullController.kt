package com.prinetra.solitaire.controller.common

/**
 * A Controller that keeps every default, so every callback does nothing.
 */
class NullController : Controller {
}
