package extensions

/**
 * A title as typed, trimmed; null when nothing but blanks is left.
 */
fun cleanTitle(text: String?): String? = text?.trim()?.ifEmpty { null }
