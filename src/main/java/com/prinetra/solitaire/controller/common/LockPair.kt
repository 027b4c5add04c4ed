package com.prinetra.solitaire.controller.common

class LockPair(private val lock: Lock, private val index1: Int, private val index2: Int) {
	private var lock1 = false
	private var lock2 = false
	
	/**
	 * Keeps a half that is already held, so repeated calls take only the missing index. Returns
	 * true only when both indexes are held.
	 */
	fun lock(): Boolean {
		if (!lock1) lock1 = lock.lock(index1)
		if (!lock2) lock2 = lock.lock(index2)
		return lock1 && lock2
	}
	
	fun release1() {
		if (lock1) {
			lock.release(index1)
			lock1 = false
		}
	}
	
	private fun release2() {
		if (lock2) {
			lock.release(index2)
			lock2 = false
		}
	}
	
	fun release() {
		release1()
		release2()
	}
}
