package app.nlp

/** What a highlighted span of the typed text was parsed as. */
enum class HighlightType {
    DATE,
    TIME,
    PRIORITY,
    PROJECT,
    TAG,
    REMINDER,
    DURATION
}
