package com.prinetra.solitaire.controller.common

/**
 * Owns at most one exclusive Lock index, so repeated lock calls are harmless and release frees
 * only a held index.
 */
class LockSingle(private val lock: Lock, private val index: Int) {
	private var locked = false
	
	fun lock(): Boolean {
		if (!locked) locked = lock.lock(index)
		return locked
	}
	
	fun release() {
		if (locked) {
			lock.release(index)
			locked = false
		}
	}
}
