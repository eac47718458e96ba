/*
 * Gathers everything parsed from one line of task input; fields left unset keep their defaults,
 * such as no date and an unprioritized priority.
 */
package app.nlp

import priority.Priority
import java.time.LocalDate
import java.time.LocalTime

data class ParsedTaskInput(
    val title: String,
    val date: LocalDate? = null,
    val time: LocalTime? = null,
    val priority: Priority = Priority.UNPRIORITZED,
    val projectId: String? = null,
    val parsedTags: List<ParsedTag> = emptyList(),
    val reminders: List<ParsedReminder> = emptyList(),
    val highlights: List<Highlight> = emptyList(),
    val totalRemindersDetected: Int = 0,
    val durationSeconds: Int? = null
) {
    /**
     * Returns each tag's id, not its matched text.
     */
    fun getParsedTagTexts(): List<String> = parsedTags.map { it.id }

}
