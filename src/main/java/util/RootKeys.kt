package util

/**
 * A saved root key as Router stores it; a blank value names no root and gives null.
 */
fun String.parseRootKey(): String? = trim().takeIf { it.isNotEmpty() }
