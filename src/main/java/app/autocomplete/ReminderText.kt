/*
 * Removes a reminder's span from the text, collapsing doubled spaces and trimming.
 */
package app.autocomplete

fun String.removeReminderText( reminder: ParsedReminder): String {
    if (reminder.start < 0 || reminder.end > this.length) return this
    return this.removeRange( reminder.start, reminder.end).replace( "  ", " ").trim()
}
