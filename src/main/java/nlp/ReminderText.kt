package nlp

import app.nlp.ParsedReminder

/**
 * The text without the words a parsed reminder came from (start until end); the spaces around
 * the gap close up to one.
 */
fun removeReminderText(text: String, reminder: ParsedReminder): String = removeSpan(text, reminder.start, reminder.end)

/** [text] without the characters from [from] until [until]; the spaces around the gap close up to one. */
internal fun removeSpan(text: String, from: Int, until: Int): String {
    val start = from.coerceIn(0, text.length)
    val end = until.coerceIn(start, text.length)
    val before = text.substring(0, start).trimEnd()
    val after = text.substring(end).trimStart()
    return if (before.isEmpty() || after.isEmpty()) before + after else "$before $after"
}
