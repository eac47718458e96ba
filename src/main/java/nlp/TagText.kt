package nlp

import app.nlp.ParsedTag

/**
 * The text without the words a parsed tag came from (start until end); the spaces around the gap
 * close up to one, as removeReminderText does for a reminder.
 */
fun stripTagToken(text: String, tag: ParsedTag): String = removeSpan(text, tag.start, tag.end)
