/*
 * Builds Lst instances and walks them by index. Constructors either wrap ArrayLst or fill a
 * SimpleLst, and the loop helpers step through items with get and length, passing each item with
 * its index. Each loop helper returns the index where iteration stopped, so callers learn how far
 * it went without tracking a counter.
 */
package com.prinetra.lib.collections

/**
 * The spread array is copied first, so the list does not share storage with the caller's array.
 */
fun <T> lstOf(vararg array: T): Lst<T> = ArrayLst(*array.copyOf())

fun <T> lstOf(length: Int, factory: (index: Int) -> T): Lst<T> =
        ArrayLst(length, factory)

/**
 * Fills a fresh SimpleLst through action, then hands it back as a read-only Lst.
 */
fun <T> lst(action: (lst: SimpleLst<T>) -> Unit): Lst<T> = SimpleLst<T>().apply(action)

fun <T> mutableLst(): MutableLst<T> = SimpleLst<T>()

fun <K, V> arrayMap() = ArrayMap<K, V>()

val <T> Lst<T>.last: T
    get() = get(length - 1)

// Returns the index of the first matching item, or the length when nothing matches.
inline fun <T> Lst<T>.first(predicate: (item: T, index: Int) -> Boolean): Int {
    val length = this.length
    var index = 0
    while (index < length) {
        if (predicate(get(index), index)) {
            return index
        }
        index += 1
    }
    return length
}

inline fun <T> Lst<T>.firstOrNull(predicate: (item: T, index: Int) -> Boolean): T? {
    val length = this.length
    var index = 0
    while (index < length) {
        val item = get(index)
        if (predicate(item, index)) {
            return item
        }
        index += 1
    }
    return null
}

/**
 * Returns length after visiting every item.
 */
inline fun <T> Lst<T>.forEach(action: (item: T, index: Int) -> Unit): Int {
    val length = this.length
    var index = 0
    while (index < length) {
        action(get(index), index)
        index += 1
    }
    return index
}

/**
 * Runs from the end down to 0 and returns -1 once it has finished; for length 3 it visits 2, 1, 0
 * and returns -1.
 */
inline fun <T> Lst<T>.forEachReversed(action: (item: T, index: Int) -> Unit): Int {
    var index = length - 1
    while (index >= 0) {
        action(get(index), index)
        index -= 1
    }
    return index
}

/**
 * until is not bounded by length, so the caller must keep it within the list.
 */
inline fun <T> Lst<T>.forLstUntil(until: Int, action: (item: T, index: Int) -> Unit): Int {
    var index = 0
    while (index < until) {
        action(get(index), index)
        index += 1
    }
    return index
}

/**
 * Visits the half-open range from..until; from 2 until 5 visits 2, 3, 4 and returns 5, while from
 * >= until visits nothing and returns from.
 */
inline fun <T> Lst<T>.forLstUntil(from: Int, until: Int, action: (item: T, index: Int) -> Unit): Int {
    var index = from
    while (index < until) {
        action(get(index), index)
        index += 1
    }
    return index
}
