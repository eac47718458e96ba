package nlp

import app.nlp.ParsedTag

/**
 * The text without the words a parsed tag came from (start until end); the spaces around the gap
 * close up to one, as removeReminderText does for a reminder.
 */
fun stripTagToken(text: String, tag: ParsedTag): String {
    val start = tag.start.coerceIn(0, text.length)
    val end = tag.end.coerceIn(start, text.length)
    val before = text.substring(0, start).trimEnd()
    val after = text.substring(end).trimStart()
    return if (before.isEmpty() || after.isEmpty()) before + after else "$before $after"
}
