/*
 * Keeps exclusive flags that one holder takes at a time, an all-lock that refuses while any flag
 * is set, and counters where check passes only if each named counter is zero.
 */
package com.prinetra.solitaire.controller.common

//animation lock, can start only when all actions are not locked
class Lock {
	private var allExclusiveLock = false
	private val exclusiveLocks = BooleanArray(EXCLUSIVE_LOCK_COUNT) //thread locks
	private val incrementalLocks = IntArray(INCREMENTAL_LOCK_COUNT)
	
	fun lock(index: Int): Boolean {
		// An active all-lock blocks every single lock, even on a free index.
		if (allExclusiveLock) return false
		if (exclusiveLocks[index]) return false
		exclusiveLocks[index] = true
		return true
	}
	
	fun release(index: Int) {
		exclusiveLocks[index] = false
	}
	
	fun allLock(): Boolean {
		if (allExclusiveLock) return false
		for (i in exclusiveLocks.indices) {
			if (exclusiveLocks[i]) return false
		}
		allExclusiveLock = true
		return true
	}
	
	fun allRelease() {
		allExclusiveLock = false
	}
	
	fun increment(vararg indexes: Int) {
		for (i in indexes) {
			incrementalLocks[i]++
		}
	}
	
	/**
	 * Clamps at zero, so extra decrements cannot leave a counter negative and hide a later
	 * increment.
	 */
	fun decrement(vararg indexes: Int) {
		for (i in indexes) {
			incrementalLocks[i]--
			if (incrementalLocks[i] < 0) incrementalLocks[i] = 0
		}
	}
	
	fun check(vararg indexes: Int): Boolean {
		for (i in indexes) {
			if (incrementalLocks[i] > 0) return false
		}
		return true
	}
}
