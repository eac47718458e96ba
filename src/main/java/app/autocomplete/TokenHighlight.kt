/*
 * A span [start, end) of input text, tagged with its highlight kind.
 */
package app.autocomplete

data class TokenHighlight(
    val start: Int,
    val end: Int,
    val type: HighlightKind,
    val text: String,
    val sourceId: String? = null
)
