/*
 * Small helpers for nullable-boolean conditions: doIf runs its block only for true, and
 * trueIfNotNull yields true or null, never false.
 */
package com.obnelor.reflog.utils

inline fun doIf(flag: Boolean?, block: () -> Unit) {
    if (flag == true) {
        block()
    }
}

fun <T> T.trueIfNotNull(): Boolean? {
    return if (this != null) true else null
}

// Returns the receiver itself; used to turn a `when` statement into an
// expression so that the compiler checks it is exhaustive.
val <T> T.exhaustive: T
    get() = this
