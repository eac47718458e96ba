package s4

/**
 * Builds a generated JSON adapter's toString text in a buffer of [capacity] characters;
 * [expression] is the call that a null result is reported as.
 */
object TextLookup {
    fun build(capacity: Int, text: String, expression: String): String =
        checkNotNull(StringBuilder(capacity).append(text).toString()) { "$expression must not be null" }
}
