package strings

/**
 * The text without surrounding blanks, or null when nothing is left, so a blank stored value
 * reads as absent.
 */
fun String.sanitize(): String? = trim().takeIf { it.isNotEmpty() }
