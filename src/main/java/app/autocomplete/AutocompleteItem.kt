package app.autocomplete

/**
 * An item that can appear in autocomplete dropdowns.
 */
data class AutocompleteItem(
    val id: String,
    val title: String,
    val color: String? = null,
    val isLocked: Boolean = false
)
