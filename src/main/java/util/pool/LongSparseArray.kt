/*
 * Kotlin collection-style extensions over android.util.LongSparseArray, built from its index-based
 * accessors. Lookups by key go through indexOfKey, which gives a non-negative index only when the
 * key is present. Bulk and iteration helpers walk indices 0 until size(), which follow ascending
 * key order.
 */
package util.pool

import android.util.LongSparseArray

fun <T> LongSparseArray<T>.containsKey(key: Long): Boolean {
    return this.indexOfKey(key) >= 0
}

fun <T> LongSparseArray<T>.hasKey(key: Long): Boolean {
    return this.indexOfKey(key) >= 0
}

/**
 * indexOfValue is a linear scan over the values.
 */
fun <T> LongSparseArray<T>.containsValue(value: T): Boolean {
    return this.indexOfValue(value) >= 0
}

fun <T> LongSparseArray<T>.forEach(action: (Long, T) -> Unit) {
    var index = 0
    // The size is read once, so the action must not add or remove entries.
    val size = this.size()
    while (index < size) {
        action(this.keyAt(index), this.valueAt(index))
        index++
    }
}

fun <T> LongSparseArray<T>.getOrDefault(key: Long, defaultValue: T): T {
    // A key stored with a null value also yields the default.
    return this.get(key) ?: defaultValue
}

fun <T> LongSparseArray<T>.getOrElse(key: Long, defaultValue: () -> T): T {
    return this.get(key) ?: defaultValue()
}

fun <T> LongSparseArray<T>.size(): Int {
    return this.size()
}

fun <T> LongSparseArray<T>.isEmpty(): Boolean {
    return this.size() == 0
}

fun <T> LongSparseArray<T>.isNotEmpty(): Boolean {
    return this.size() != 0
}

fun <T> LongSparseArray<T>.keyIterator(): LongIterator {
    return object : LongIterator() {
        private var index = 0
        
        override fun hasNext(): Boolean {
            // The size is re-read on every call, so entries removed mid-iteration shift later ones
            // down and can be skipped.
            return this.index < this@keyIterator.size()
        }
        
        override fun nextLong(): Long {
            return this@keyIterator.keyAt(index++)
        }
    }
}

fun <T> LongSparseArray<T>.plus(other: LongSparseArray<T>): LongSparseArray<T> {
    val result = LongSparseArray<T>(this.size() + other.size())
    result.putAll(this)
    // other is copied second, so on a shared key its value wins. The initial capacity is only a
    // size hint.
    result.putAll(other)
    return result
}

fun <T> LongSparseArray<T>.putAll(other: LongSparseArray<T>) {
    var index = 0
    val size = other.size()
    while (index < size) {
        this.put(other.keyAt(index), other.valueAt(index))
        index++
    }
}

fun <T> LongSparseArray<T>.remove(key: Long, value: T): Boolean {
    val index = this.indexOfKey(key)
    // Removes the entry only when the stored value equals the given one by == (equals).
    if (index >= 0 && value == this.valueAt(index)) {
        this.removeAt(index)
        return true
    }
    return false
}

fun <T> LongSparseArray<T>.set(key: Long, value: T) {
    this.put(key, value)
}

fun <T> LongSparseArray<T>.valueIterator(): Iterator<T> {
    return object : Iterator<T> {
        private var index = 0
        
        override fun hasNext(): Boolean {
            return this.index < this@valueIterator.size()
        }
        
        override fun next(): T {
            return this@valueIterator.valueAt(index++)
        }
    }
}
