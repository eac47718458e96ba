/*
 * Null-returning conversions from text to Float, Double, BigInteger and BigDecimal. The
 * floating-point and decimal variants require a full match against BookmarkState.floatPattern
 * before the standard conversion, and still catch a NumberFormatException from it. The BigInteger
 * variant instead checks each character against the radix with RadixDigits before building the
 * value.
 */
package app.text

import java.math.BigDecimal
import java.math.BigInteger
import java.math.MathContext

fun String.toFloatOrNull(): Float? {
    try {
        if (BookmarkState.floatPattern.matches(this)) {
            return this.toFloat()
        }
    } catch (e: NumberFormatException) {
        // ignore if it fails
    }
    return null
}

fun String.toDoubleOrNull(): Double? {
    try {
        if (BookmarkState.floatPattern.matches(this)) {
            return this.toDouble()
        }
    } catch (e: NumberFormatException) {
        // ignore if it fails
    }
    return null
}

fun String.toBigIntegerOrNull(): BigInteger? {
    return toBigIntegerOrNull(10)
}

fun String.toBigIntegerOrNull(radix: Int): BigInteger? {
    RadixDigits.requireValidRadix(radix)

    val length: Int = this.length
    if (length == 0)
        return null

    // A single character must itself be a digit, so a lone '-' gives null.
    if (length == 1) {
        if (RadixDigits.digitValue(this[0], radix) >= 0)
            return BigInteger(this, RadixDigits.requireValidRadix(radix))
        else
            return null
    }

    // Only a leading '-' is skipped, so a leading '+' still has to pass the digit check.
    var index = if (this[0] == '-') 1 else 0
    while (index < length) {
        if (RadixDigits.digitValue(this[index], radix) < 0)
            return null
        index++
    }
    return BigInteger(this, RadixDigits.requireValidRadix(radix))
}

fun String.toBigDecimalOrNull(): BigDecimal? {
    try {
        if (BookmarkState.floatPattern.matches(this)) {
            return BigDecimal(this)
        }
    } catch (e: NumberFormatException) {
        // ignore if it fails
    }
    return null
}

fun String.toBigDecimalOrNull(mathContext: MathContext): BigDecimal? {
    try {
        if (BookmarkState.floatPattern.matches(this)) {
            return BigDecimal(this, mathContext)
        }
    } catch (e: NumberFormatException) {
        // ignore if it fails
    }
    return null
}
