package app.autocomplete

/** The kind of token being completed: an @tag or a #project. */
enum class AutocompleteType {
    TAG,
    PROJECT
}
