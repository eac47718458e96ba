/*
 * Turns one note field into an export value: text for most fields, with priority and status kept
 * as typed values. Times become minute-precision strings and missing values become empty strings.
 * Project names are looked up by id in the given map.
 */
package app.notes.export

import app.board.Board
import app.notes.model.Note2
import app.schedule.DueDate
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
private fun formatDue(due: DueDate): String = if (due.timeOfDay == null) {
    due.date.format(DateTimeFormatter.ISO_LOCAL_DATE)
} else {
    formatDateTime(due.dateTime)
}

fun NoteField.toSortKey(note: Note2, projectsById: Map<String, Board>): NoteValue {
    return when (this) {
        NoteField.TITLE -> NoteValue.Text(note.title)
        NoteField.TYPE -> NoteValue.Text(note.type.name)
        NoteField.PROJECT -> {
            // Empty when the note has no project or when its id is not in projectsById.
            val projectName = note.projectRef
                ?.projectId
                ?.let { projectsById[it] }
                ?.name
                .orEmpty()
            NoteValue.Text(projectName)
        }
        // Tag names are joined with semicolons, in the note's tag order.
        NoteField.TAGS -> NoteValue.Text(note.tags.joinToString(";") { it.name })
        NoteField.STATUS -> NoteValue.Status(note.status)
        NoteField.PRIORITY -> NoteValue.Priority(note.priority)
        NoteField.CREATED -> NoteValue.Text(formatDateTime(note.createdAt))
        NoteField.COMPLETED -> NoteValue.Text(note.completedAt?.let(::formatDateTime).orEmpty())
        NoteField.DUE -> NoteValue.Text(note.due?.let(::formatDue).orEmpty())
        NoteField.NOTES -> NoteValue.Text(note.notes)
        // Shown as completed/total, e.g. 2/5; empty when the note has no progress.
        NoteField.CHECKLIST_PROGRESS -> NoteValue.Text(
            note.checklistProgress?.let { "${it.completed}/${it.total}" }.orEmpty()
        )
    }
}
