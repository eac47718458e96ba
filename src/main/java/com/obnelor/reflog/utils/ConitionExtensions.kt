/*
 * Applies block to the receiver only when condition holds, else returns the receiver unchanged.
 */
package com.obnelor.reflog.utils

inline fun <T> T.withIf(condition: Boolean, block: (T) -> T): T {
    return if (condition) block(this) else this
}
