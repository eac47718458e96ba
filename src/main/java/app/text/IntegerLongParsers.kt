/*
 * Parsers for Int, Short, Byte and Long that return null instead of throwing for empty text, a
 * lone sign, a bad digit for the radix or an out-of-range value. The Int and Long versions
 * accumulate digits as a negative number, because the negative range is one wider, and flip the
 * sign at the end only for positive input. Short and Byte reuse the Int parser and then
 * range-check the result. throwNumberFormat raises a NumberFormatException naming the input.
 */
package app.text

fun String.toIntOrNull(): Int? {
    return toIntOrNull(10)
}

fun String.toIntOrNull(radix: Int): Int? {
    RadixDigits.requireValidRadix(radix)

    val length: Int = this.length
    if (length == 0)
        return null

    var index: Int
    val firstChar = this[0]
    var isNegative = false
    var limit: Int = -2147483647 // -Integer.MAX_VALUE
    // Any first character below '0' in code order is treated as a possible sign, but only '-' and
    // '+' are accepted, and a sign with nothing after it is rejected.
    if (firstChar < '0') {
        if (length == 1)
            return null

        if (firstChar == '-') {
            isNegative = true
            // A negative result may reach Int.MIN_VALUE, while positive input stops at
            // -Int.MAX_VALUE so the final negation can't overflow.
            limit = Int.MIN_VALUE

        } else if (firstChar != '+')
            return null

        index = 1
    } else {
        index = 0
    }

    var result = 0
    val limitForMaxRadix = -59652323 // Int.MIN_VALUE / 36
    var limitBeforeMul = limitForMaxRadix

    while (index < length) {
        val digit = RadixDigits.digitValue(this[index], radix)
        if (digit < 0) {
            return null
        }
        // The first threshold is safe for every radix up to 36, because above it multiplying can't
        // pass Int.MIN_VALUE. Only once result drops below it is the exact limit / radix computed,
        // and after that any further drop below means overflow.
        if (result < limitBeforeMul) {
            if (limitBeforeMul == limitForMaxRadix) {
                limitBeforeMul = limit / radix

                if (result < limitBeforeMul) {
                    return null
                }
            } else {
                return null
            }
        }

        result *= radix

        // Ensures result - digit stays at or above limit. For "2147483648", after nine digits
        // result is -214748364, times 10 is -2147483640, and limit + 8 is -2147483639, so null;
        // with a leading '-' the limit is Int.MIN_VALUE, the check passes and Int.MIN_VALUE is
        // returned.
        if (result < limit + digit) {
            return null
        }

        result -= digit
        index++
    }

    if (isNegative) {
        return result
    } else {
        return -result
    }
}

fun String.toShortOrNull(): Short? {
    return toShortOrNull(10)
}

fun String.toShortOrNull(radix: Int): Short? {
    val int = toIntOrNull(radix) ?: return null

    // "40000" parses as an Int but exceeds Short.MAX_VALUE, so the result is null rather than a
    // wrapped value.
    if (int < Short.MIN_VALUE || int > Short.MAX_VALUE) {
        return null
    }

    return int.toShort()
}

fun String.toByteOrNull(): Byte? {
    return toByteOrNull(10)
}

fun String.toByteOrNull(radix: Int): Byte? {
    val int = toIntOrNull(radix) ?: return null

    if (int < Byte.MIN_VALUE || int > Byte.MAX_VALUE) {
        return null
    }

    return int.toByte()
}

fun String.toLongOrNull(): Long? {
    return this.toLongOrNull(10)
}

/**
 * Same negative-accumulation scheme and overflow checks as the Int parser, with Long limits.
 */
fun String.toLongOrNull(radix: Int): Long? {
    RadixDigits.requireValidRadix(radix)

    val length: Int = this.length
    if (length == 0)
        return null

    var index: Int
    val firstChar = this[0]
    var isNegative = false
    var limit: Long = -9223372036854775807 // -Long.MAX_VALUE
    if (firstChar < '0') {
        if (length == 1)
            return null

        if (firstChar == '-') {
            isNegative = true
            limit = Long.MIN_VALUE

        } else if (firstChar != '+') {
            return null
        }

        index = 1
    } else {
        index = 0
    }

    var result = 0L
    val limitForMaxRadix: Long = -256204778801521550 // Long.MIN_VALUE / 36
    var limitBeforeMul: Long = limitForMaxRadix

    while (index < length) {
        val digit: Int = RadixDigits.digitValue(this[index], radix);
        if (digit < 0) {
            return null
        }
        if (result < limitBeforeMul) {
            if (limitBeforeMul == limitForMaxRadix) {
                limitBeforeMul = limit / radix

                if (result < limitBeforeMul) {
                    return null
                }
            } else {
                return null
            }
        }

        result *= radix

        if (result < limit + digit) {
            return null
        }

        result -= digit
        index++
    }

    if (isNegative) {
        return result
    } else {
        return -result
    }
}

/**
 * The Nothing return type lets it end an elvis chain, as in s.toIntOrNull() ?:
 * throwNumberFormat(s).
 */
fun throwNumberFormat(input: String): Nothing {
    throw NumberFormatException("Invalid number format: '$input'")
}
