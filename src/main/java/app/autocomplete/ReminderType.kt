package app.autocomplete

/** The reminder placements of this parser generation are app.nlp's. */
typealias ReminderType = app.nlp.ReminderType
