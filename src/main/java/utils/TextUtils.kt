package utils

/**
 * Text helpers for values read from outside the app (the calendar provider).
 */
object TextUtils {
    /**
     * The value with surrounding blanks removed, or null when nothing is left, ready for parsing.
     */
    fun getOrParse(value: String?): String? = value?.trim()?.ifEmpty { null }
}
