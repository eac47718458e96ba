package app.export

import app.dateformat.DateFormatter
import due.DueTimestamp
import app.sorting.Project
import app.tasks.Note2
import app.timeline.DateTime

/**
 * Minute precision with no seconds or zone offset.
 */
private val DATE_FORMAT = DateFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")

private fun DateTime.format(): String = format(DATE_FORMAT)

private fun DueTimestamp.format(): String = when {
    // Date-only due dates carry no time of day; leave it off.
    time == null -> dateValue.format(DateFormatter.STANDARD_DATE)
    else -> timestampValue.format()
}

// Produces an exportable value for a single field of a single note based on the
// given source.
//
// Values are returned as typed [ExportValue]s. Status and priority keep their
// own values; every other field is a formatted string.
fun NoteSource.noteField(
    note: Note2,
    projectsById: Map<String, Project>
): ExportValue {
    val text: (String) -> ExportValue = { ExportValue.Text(it) }
    return when (this) {
        NoteSource.TITLE -> text(note.title)
        NoteSource.TYPE -> text(note.type.name)
        // Empty when the note has no list or its id is missing from projectsById.
        NoteSource.PROJECT -> text(note.list?.listIdentifier?.let { projectsById[it]?.title } ?: "")
        // Tags labelled a and b export as "a;b".
        NoteSource.TAGS -> text(note.tags.joinToString(";") { it.label })
        NoteSource.STATUS -> ExportValue.Status(note.taskStatus)
        NoteSource.PRIORITY -> ExportValue.Priority(note.priorityLevel)
        NoteSource.CREATED -> text(note.createdTime.format())
        // Absent values export as an empty string, never null.
        NoteSource.COMPLETED -> text(note.completedAt?.format() ?: "")
        NoteSource.DUE -> text(note.timestamp?.format() ?: "")
        NoteSource.NOTES -> text(note.body)
        // Two of five items done gives "2/5"; empty when there is no checklist.
        NoteSource.CHECKLIST_PROGRESS -> text(note.checklist?.let { "${it.completed}/${it.total}" } ?: "")
    }
}
