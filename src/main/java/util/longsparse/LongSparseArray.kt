/*
 * Adds map-style helpers to LongSparseArray: membership tests, defaulted lookups, iteration,
 * merging and conditional removal. Every helper works through the array's index-based access
 * (indexOfKey, keyAt, valueAt). Iteration walks indexes from 0 up to size(), so the key and value
 * iterators read the live array at each step.
 */
package util.longsparse

import android.util.LongSparseArray

operator fun <T> LongSparseArray<T>.contains(key: Long): Boolean = this.indexOfKey(key) >= 0

fun <T> LongSparseArray<T>.containsKey(key: Long): Boolean {
    return this.indexOfKey(key) >= 0
}

fun <T> LongSparseArray<T>.containsValue(value: T): Boolean {
    return this.indexOfValue(value) >= 0
}

inline fun <T> LongSparseArray<T>.forEach(action: (key: Long, value: T) -> Unit) {
    for (index in 0 until size()) {
        action(keyAt(index), valueAt(index))
    }
}

/**
 * A key stored with a null value also returns defaultValue, because a null from get cannot be told
 * apart from a missing key.
 */
fun <T> LongSparseArray<T>.getOrDefault(key: Long, defaultValue: T): T {
    return this.get(key) ?: defaultValue
}

inline fun <T> LongSparseArray<T>.getOrElse(key: Long, defaultValue: () -> T): T {
    val value = this.get(key)
    return if (value !== null) value else defaultValue()
}

val <T> LongSparseArray<T>.size: Int get() = size()

fun <T> LongSparseArray<T>.isEmpty(): Boolean = size() == 0

fun <T> LongSparseArray<T>.isNotEmpty(): Boolean = size() != 0

fun <T> LongSparseArray<T>.keyIterator(): LongIterator {
    val iter = this
    return object : LongIterator() {
        private var index = 0
        override fun hasNext(): Boolean = index < iter.size()
        override fun nextLong(): Long = iter.keyAt(index++)
    }
}

/**
 * Entries from this are put first and entries from other second, so when both hold the same key,
 * the value from other wins.
 */
operator fun <T> LongSparseArray<T>.plus(other: LongSparseArray<T>): LongSparseArray<T> {
    val array = LongSparseArray<T>(this.size() + other.size())
    array.putAll(this)
    array.putAll(other)
    return array
}

fun <T> LongSparseArray<T>.putAll(other: LongSparseArray<T>) {
    for (index in 0 until other.size()) {
        put(other.keyAt(index), other.valueAt(index))
    }
}

/**
 * The entry is removed only when the key exists and its value equals value by ==. Otherwise the
 * array is left unchanged and false is returned.
 */
fun <T> LongSparseArray<T>.remove(key: Long, value: T): Boolean {
    val index = indexOfKey(key)
    if (index >= 0 && value == valueAt(index)) {
        removeAt(index)
        return true
    }
    return false
}

operator fun <T> LongSparseArray<T>.set(key: Long, value: T) = put(key, value)

fun <T> LongSparseArray<T>.valueIterator(): Iterator<T> {
    return ValueIterator(this)
}

private class ValueIterator<T>(private val array: LongSparseArray<T>) : Iterator<T> {
    private var index = 0
    override fun hasNext() = index < array.size()
    override fun next() = array.valueAt(index++)
}
