package app.nlp

/**
 * Returns the text with this reminder's range removed, trimming leftover whitespace.
 */
fun String.removeReminderFrom(reminder: ParsedReminder): String =
    if (reminder.start >= 0 && reminder.end <= this.length) {
        // The end is exclusive, and collapsing a double space rejoins the words around the removed
        // range.
        removeRange(reminder.start, reminder.end).replace("  ", " ").trim()
    } else {
        this
    }
