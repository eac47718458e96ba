/*
 * Holds one parsed tag with its id, text and text offsets.
 */
package app.autocomplete

data class ParsedTag(
    val id: String,
    val text: String,
    val start: Int,
    val end: Int,
)
