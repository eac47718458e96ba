/*
 * Nullable-number helpers that turn zero, negative or out-of-range values into null, or null into
 * zero, plus a Double-to-text conversion without exponent notation.
 */
package com.obnelor.reflog.utils

import java.math.BigDecimal

fun Int?.zeroAsNull(): Int? {
    return if (this == null || this == 0) {
        null
    } else {
        this
    }
}

fun Long?.zeroAsNull(): Long? {
    return if (this == null || this == 0L) {
        null
    } else {
        this
    }
}

fun Long?.ifPositive(): Long? {
    return if (this != null && this > 0) {
        this
    } else {
        null
    }
}

fun Int?.negativeAsNull(): Int? {
    return if (this == null || this < 0) {
        null
    } else {
        this
    }
}

fun Int?.nullAsZero(): Int {
    return this ?: 0
}

fun Int?.onlyInRange(min: Int, max: Int): Int? {
    return if (this != null && this >= min && this <= max) {
        this
    } else {
        null
    }
}

/**
 * Parsing the shortest decimal form from toString avoids binary noise, and toPlainString drops the
 * exponent, so 1.5E10 becomes "15000000000".
 */
fun Double.plainString(): String {
    return BigDecimal(this.toString()).toPlainString()
}
