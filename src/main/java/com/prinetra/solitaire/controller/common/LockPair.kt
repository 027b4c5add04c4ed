/*
 * Takes two exclusive Lock indexes and remembers which it holds. A failed lock can leave one index
 * held, and a later lock call retries only the missing one.
 */
package com.prinetra.solitaire.controller.common

class LockPair(private val lock: Lock, private val index1: Int, private val index2: Int) {
	private var locked1 = false
	private var locked2 = false
	
	fun lock(): Boolean {
		if (!locked1) locked1 = lock.lock(index1)
		if (!locked2) locked2 = lock.lock(index2)
		return locked1 && locked2
	}
	
	fun release1() {
		if (locked1) {
			lock.release(index1)
			locked1 = false
		}
	}
	
	private fun release2() {
		if (locked2) {
			lock.release(index2)
			locked2 = false
		}
	}
	
	fun release() {
		release1()
		release2()
	}
}
