package app.nlp

/**
 * A span of the typed text that NlpParser recognised; start and end index the text as typed, end
 * exclusive. matchedId is the id of the project or tag that the span names.
 */
data class Highlight(
    val start: Int,
    val end: Int,
    val type: HighlightType,
    val text: String,
    val matchedId: String? = null
)
