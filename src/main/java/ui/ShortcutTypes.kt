package ui

/**
 * The kind of launcher shortcut that a "shortcut_type" extra names ("note" or "task"), trimmed
 * and in lower case; a blank extra names none.
 */
fun String.shortcutType(): String? = trim().lowercase().ifEmpty { null }
