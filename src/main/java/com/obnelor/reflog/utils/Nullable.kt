/*
 * Runs block only when the receiver is null; because it is inline, block may return from the
 * calling function.
 */
package com.obnelor.reflog.utils

inline fun <T> T?.runIfNull(block: () -> Unit) {
    if (this == null) {
        block()
    }
}
