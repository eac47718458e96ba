/*
 * Holds one parsed tag and its span, which removeTagFrom cuts out.
 */
package app.nlp

data class ParsedTag(
    val id: String,
    val text: String,
    val start: Int,
    val end: Int
)
