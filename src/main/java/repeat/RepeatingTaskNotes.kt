/*
 * Links repeating tasks to the notes they generate: toNote builds a new task note for one
 * occurrence date, and refreshNote rewrites an existing note with the task's current fields. Both
 * recompute reminders through createInstances and set updated from the current clock.
 */
package repeat

import app.checklist.ChecklistMetadata
import due.DueTimestamp
import notes.NoteType as ItemType
import app.tasks.Note2
import app.tasks.NoteBoardList
import app.tasks.NoteDefaults
import app.tasks.TaskSource
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.LocalDate

fun RepeatingTask.toNote(
    date: LocalDate,
    checklist: ChecklistMetadata?,
    noteBoardList: NoteBoardList?,
    createdAt: ZonedDateTime
): Note2 {
    // created comes from the caller, while updated and the reminders' creation times use this
    // clock read.
    val now = ZonedDateTime.now()
    val dueTimestamp = DueTimestamp.of(date, secondsOfDay)
    val reminders = createInstances(
        date = date,
        now = now
    )

    return Note2(
        id = "",
        title = title,
        description = description,
        created = createdAt,
        updated = now,
        timestamp = dueTimestamp,
        durationSeconds = durationSeconds,
        tags = tags,
        type = ItemType.TASK,
        taskStatus = NoteDefaults.defaultTaskStatus(),
        priority = priority,
        reminders = reminders,
        checklist = checklist,
        list = noteBoardList,
        generatedBy = TaskSource.REPEATING_TASK,
        repeatingTaskId = id,
        deleted = false
    )
}

/**
 * Fields the task does not supply, such as checklist, list and task status, keep the values the
 * note already has.
 */
fun RepeatingTask.refreshNote(
    note: Note2
): Note2 {
    // Using current time as updated timestamp
    val now = ZonedDateTime.now()

    // Date from timestamp in Note2
    val date = note.timestamp?.dateValue

    // Create or refresh reminders based on repeat logic
    val reminders = date?.let {
        // A note without a timestamp gets an empty reminder list, because there is no date to
        // resolve the patterns against.
        createInstances(
            date = it,
            now = now
        )
    } ?: emptyList()



    // Return a new Note2 with updated properties while preserving other attributes
    return note.copy(
        title = title,
        description = description,
        updated = now,
        priority = priority,
        reminders = reminders,
        timestamp = note.timestamp?.withTime(secondsOfDay),
        durationSeconds = durationSeconds,
        tags = tags,

    )
}
