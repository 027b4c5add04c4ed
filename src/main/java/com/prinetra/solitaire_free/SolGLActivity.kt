/*
 * Inherits AndroidGLActivity unchanged and adds no members, giving it a class name in this
 * package.
 */
package com.prinetra.solitaire_free

import com.prinetra.android.engine.implementation.AndroidGLActivity

class SolGLActivity : AndroidGLActivity()
