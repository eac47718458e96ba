package nlp

import app.nlp.ParsedReminder

/**
 * The text without the words a parsed reminder came from (start until end); the spaces around
 * the gap close up to one.
 */
fun removeReminderText(text: String, reminder: ParsedReminder): String {
    val start = reminder.start.coerceIn(0, text.length)
    val end = reminder.end.coerceIn(start, text.length)
    val before = text.substring(0, start).trimEnd()
    val after = text.substring(end).trimStart()
    return if (before.isEmpty() || after.isEmpty()) before + after else "$before $after"
}
