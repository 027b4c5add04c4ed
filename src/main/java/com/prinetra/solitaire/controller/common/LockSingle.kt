package com.prinetra.solitaire.controller.common

class LockSingle(private val lock: Lock, private val index: Int) {
	private var lock1 = false
	
	/**
	 * While the lock is held, repeated calls return true without locking again.
	 */
	fun lock(): Boolean {
		if (!lock1) lock1 = lock.lock(index)
		return lock1
	}
	
	fun release() {
		if (lock1) {
			lock.release(index)
			lock1 = false
		}
	}
}
