/*
 * Collects everything parsed from one task input line: title, date, time, priority, project, tags,
 * reminders, highlights and duration, each left empty or at its default when nothing was found.
 */
package app.autocomplete

import priority.Priority
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime

data class ParsedTaskInput(
    val title: String,
    val date: LocalDate? = null,
    val time: LocalTime? = null,
    val priority: Priority = Priority.UNPRIORITZED,
    val projectId: String? = null,
    val parsedTags: List<ParsedTag> = emptyList(),
    val reminders: List<ParsedReminder> = emptyList(),
    val highlights: List<TokenHighlight> = emptyList(),
    val totalRemindersDetected: Int = 0,
    val durationSeconds: Int? = null, // Parsed duration from input
) {
    // Ids of the parsed tags
    val parsedTagTitles: List<String>
        get() =  parsedTags.map { it.id }
}
