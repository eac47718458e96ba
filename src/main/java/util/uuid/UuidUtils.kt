/*
 * Byte-level helpers for UUID values: hex digit writing, big-endian long packing and unpacking,
 * hyphen checks, and stamping version 4 and variant bits onto random bytes. The internal
 * extensions only forward to the private functions, passing the receiver as the first argument.
 */
package util.uuid

import app.text.HexDigits

private fun checkHyphen(s: String, index: Int) {
    require(s[index] == '-') {
        "Expected '-' (hyphen) at index 8, but was ${s[index]}"
    }
}

/**
 * Fills 2*digits chars from the right, lowest byte first; for digits 2, the entry for the low byte
 * goes to offset+2 and offset+3, and the next byte's entry goes to offset and offset+1.
 */
private fun writeHexDigits(value: Long, bs: ByteArray, offset: Int, digits: Int) {
    var v = value
    var off = offset + 2 * digits
    // Each table entry holds two hex chars: high byte first, low byte second.
    for (i in 0 until digits) {
        val digits = HexDigits.digitsTable[(0xFFL and v).toInt()]
        bs[--off] = digits.toByte()
        bs[--off] = (digits shr 8).toByte()
        v = v shr 8
    }
}

// Writes the value big-endian.
private fun writeLongBytes(value: Long, bs: ByteArray, offset: Int) {
    for (i in 0 until 8) {
        // For i = 0 the shift is 56, so the top byte goes first.
        bs[offset + i] = (value ushr 8 * (7 - i)).toByte()
    }
}

// Reads a big-endian value.
private fun readLongBytes(bs: ByteArray, i: Int): Long {
    // Kotlin's infix calls group left to right, so the byte is masked before shifting, which keeps
    // negative bytes from sign-extending.
    var value = bs[i + 0].toLong() and 0xFF shl 56
    value = value or (bs[i + 1].toLong() and 0xFF shl 48)
    value = value or (bs[i + 2].toLong() and 0xFF shl 40)
    value = value or (bs[i + 3].toLong() and 0xFF shl 32)
    value = value or (bs[i + 4].toLong() and 0xFF shl 24)
    value = value or (bs[i + 5].toLong() and 0xFF shl 16)
    value = value or (bs[i + 6].toLong() and 0xFF shl 8)
    value = value or (bs[i + 7].toLong() and 0xFF)
    return value
}

internal fun String.requireHyphen(index: Int) = checkHyphen(this, index)
internal fun Long.writeHex(buf: ByteArray, offset: Int, bytes: Int) = writeHexDigits(this, buf, offset, bytes)
internal fun Long.writeBytes(buf: ByteArray, offset: Int) = writeLongBytes(this, buf, offset)
internal fun ByteArray.readBytes(offset: Int) = readLongBytes(this, offset)

fun fromRandomBytes(randomBytes: ByteArray): UuidValue {
    // UUID v4
    val combined: Byte = 0x40
    // Keeps the low nibble and sets the high nibble to 4, so 0xFF becomes 0x4F; the caller's array
    // is changed in place.
    randomBytes[6] = ((randomBytes[6].toInt() and 0xF) or combined.toInt()).toByte()
    // Sets the top two bits to 10, so 0xFF becomes 0xBF.
    randomBytes[8] = ((randomBytes[8].toInt() and 0x3F) or 0x80).toByte()
    return UuidValue.fromBytes(randomBytes)
}
