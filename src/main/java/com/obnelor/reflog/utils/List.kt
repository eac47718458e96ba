/*
 * Extension helpers for Kotlin lists. Most return a new list or an element and leave the receiver
 * unchanged; appendAll is the exception and changes its receiver in place.
 */
package com.obnelor.reflog.utils

import java.util.Comparator
import java.util.HashMap

fun <T> MutableList<T>.appendAll(vararg items: T) {
    this.addAll(items)
}

fun <T> List<T>?.emptyAsNull(): List<T>? = this?.ifEmpty { null }

/**
 * Returns the element before the first match, or the second element when the match is at index 0.
 * For [a,b,c], matching a gives b and matching c gives b. Returns null when nothing matches or the
 * list has one element.
 */
fun <T> List<T>.findNeighbor(predicate: (T) -> Boolean): T? {
    val index = indexOfFirst(predicate)
    if (size == 1 || index < 0) {
        return null
    }

    return if (index == 0) get(1) else get(index - 1)
}

/**
 * The Boolean is true only if every mapped value equals the first one, and the value is returned
 * only then. An empty list gives (false, null).
 */
fun <T, S> List<T>.getIfUniq(mapper: (T) -> S?): Pair<Boolean, S?> {
    if (isEmpty()) {
        return Pair(false, null)
    }

    val first = mapper(this[0])
    val isUniq = this.none { mapper(it) != first }
    return Pair(isUniq, if (isUniq) first else null)
}

fun <T> List<T>.insert(t: T, index: Int = size): List<T> {
    if (index < 0 || index > size) {
        throw IndexOutOfBoundsException("Invalid index: $index. Size is $size")
    }

    val list = this.toMutableList()
    list.add(index, t)
    return list
}

/**
 * Within this list, a later element replaces an earlier one with the same key. For a repeated key
 * from other, maxOf keeps the greater element by compareBy and keeps the existing one on a tie.
 * The result follows HashMap order, not input order.
 */
fun <K, T> List<T>.merge(other: List<T>, key: (T) -> K, compareBy: Comparator<T>): List<T> {
    val map = HashMap<K, T>()
    this.forEach {
        map[key(it)] = it
    }

    other.forEach {
        val k = key(it)
        val v = map[k]
        if (v == null) {
            map[k] = it
        } else {
            map[k] = maxOf(v, it, compareBy)
        }
    }

    return map.values.toList()
}

/**
 * Calls op on consecutive chunks of at most limit elements and joins the results. For size 5 and
 * limit 2, the chunks are [0,2), [2,4) and [4,5).
 */
fun <T, S> List<T>.opBulk(limit: Int, op: (List<T>) -> List<S>): List<S> {
    var i = 0
    var r = emptyList<S>()
    while (i < size) {
        val start = i
        val end = i + minOf(size - i, limit)
        val result = op(subList(start, end))
        i = end
        r += result
    }

    return r
}

fun <T> List<T>.plusIf(condition: Boolean, element: () -> T): List<T> {
    return if (condition) this + element() else this
}

fun <T> List<T>.replace(t: T, predicate: (T) -> Boolean): List<T> {
    val i = indexOfFirst(predicate).negativeAsNull()
    return i?.let { replaceAt(i, t) } ?: this
}


fun <T> List<T>.replaceAt(index: Int, t: T): List<T> {
    val list = this.toMutableList()
    list.removeAt(index)
    list.add(index, t)
    return list
}

/**
 * index is used only when no element matches; a match is replaced where it stands.
 */
fun <T> List<T>.replaceOrInsert(t: T, index: Int = size, predicate: (T) -> Boolean): List<T> {
    val i = indexOfFirst(predicate)
    return if (i >= 0) {
        replaceAt(i, t)
    } else {
        insert(t, index)
    }
}

/**
 * When the list is longer than length, the result is a subList view backed by the receiver, not a
 * copy.
 */
fun <T> List<T>.trim(length: Int): List<T> {
    return if (size <= length) {
        this
    } else {
        this.subList(0, length)
    }
}
