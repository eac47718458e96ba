package app.autocomplete

/** The highlight kinds of this parser generation are app.nlp's. */
typealias HighlightKind = app.nlp.HighlightType
