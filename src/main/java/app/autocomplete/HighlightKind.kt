package app.autocomplete

/** What a highlighted span of the typed text was parsed as. */
enum class HighlightKind {
    DATE,
    TIME,
    PRIORITY,
    PROJECT,
    TAG,
    REMINDER,
    DURATION
}
