package text

/** Null for an empty or whitespace-only string, else the string itself. */
fun String.nullIfBlank(): String? = ifBlank { null }
