package app.autocomplete

/**
 * Result from the autocomplete engine.
 */
data class AutocompleteResult(
    val type: AutocompleteType,
    val items: List<AutocompleteItem>,
    val incompleteToken: String,
    val tokenStartIndex: Int,
    val hasExactMatch: Boolean
)
