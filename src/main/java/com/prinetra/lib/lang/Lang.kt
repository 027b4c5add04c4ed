/*
 * Counting loops over the half-open range up to until, calling action per index and returning
 * where the loop stopped.
 */
package com.prinetra.lib.lang

inline fun forUntil(until: Int, action: (index: Int) -> Unit): Int {
    var index = 0
    while (index < until) { action(index); index += 1 }
    return index
}

/**
 * With from >= until, action never runs and from is returned.
 */
inline fun forUntil(from: Int, until: Int, action: (index: Int) -> Unit): Int {
    var index = from
    while (index < until) { action(index); index += 1 }
    return index
}
