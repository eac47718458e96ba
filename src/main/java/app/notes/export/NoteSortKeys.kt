/*
 * Turns one note field into an export value: text for most fields, with priority and status kept
 * as typed values. Times become minute-precision strings and missing values become empty strings.
 * Project names are looked up by id in the given map.
 */
package app.notes.export

import app.sorting.Project as Board
import app.tasks.Note2
import due.DueTimestamp as DueDate
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * Minute precision, with no zone or offset in the output.
 */
private val FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")

private fun formatDateTime(time: ZonedDateTime): String = time.format(FORMATTER)

/**
 * A due date with no time of day prints as the ISO date alone; a timed one uses the full date-time
 * pattern.
 */
private fun formatDue(due: DueDate): String = if (due.time == null) {
    due.date.format(DateTimeFormatter.ISO_LOCAL_DATE)
} else {
    formatDateTime(due.timestamp)
}

fun NoteField.toSortKey(note: Note2, projectsById: Map<String, Board>): NoteValue {
    return when (this) {
        NoteField.TITLE -> NoteValue.Text(note.title)
        NoteField.TYPE -> NoteValue.Text(note.type.name)
        NoteField.PROJECT -> {
            // Empty when the note has no project or when its id is not in projectsById.
            val projectName = note.list
                ?.listId
                ?.let { projectsById[it] }
                ?.name
                .orEmpty()
            NoteValue.Text(projectName)
        }
        // Tag names are joined with semicolons, in the note's tag order.
        NoteField.TAGS -> NoteValue.Text(note.tags.joinToString(";") { it.name })
        NoteField.STATUS -> NoteValue.Status(note.taskStatus)
        NoteField.PRIORITY -> NoteValue.Priority(note.priority)
        NoteField.CREATED -> NoteValue.Text(formatDateTime(note.created))
        NoteField.COMPLETED -> NoteValue.Text(note.completedAt?.let(::formatDateTime).orEmpty())
        NoteField.DUE -> NoteValue.Text(note.timestamp?.let(::formatDue).orEmpty())
        NoteField.NOTES -> NoteValue.Text(note.description)
        // Shown as completed/total, e.g. 2/5; empty when the note has no progress.
        NoteField.CHECKLIST_PROGRESS -> NoteValue.Text(
            note.checklist?.let { "${it.completed}/${it.total}" }.orEmpty()
        )
    }
}
