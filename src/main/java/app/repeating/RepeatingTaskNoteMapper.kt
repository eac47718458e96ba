/*
 * Turns a repeating task template into a concrete Note2 for one date, and refreshes an already
 * generated note from the template's current fields. Both paths rebuild reminders through
 * buildReminderEvents and set updated to the moment of the call.
 */
package app.repeating

import app.checklist.ChecklistMetadata
import notes.NoteType as ItemType
import app.notes.InstanceStatusFactory
import app.tasks.Note2
import app.tasks.NoteBoardList
import app.tasks.TaskSource as NoteKind
import due.DueTimestamp
import java.time.LocalDate
import java.time.ZonedDateTime

/**
 * Converts a [RepeatingTask2] into a concrete [Note2] instance.
 *
 * Repeating tasks define the scheduling rules, while Notes represent
 * the actual items generated for a specific date.
 */
fun RepeatingTask2.toNote(
    date: LocalDate,
    checklist: ChecklistMetadata?,
    boardList: NoteBoardList?,
    createdAt: ZonedDateTime
): Note2 {
    // A single clock read feeds both updated and the reminders' createdAt, so the two agree.
    val now = ZonedDateTime.now()
    val dueTimestamp = DueTimestamp.of(
        date = date,
        time = this.secondsOfDay
    )
    val reminders = this.buildReminderEvents(date, now)
    // createdAt comes from the caller, while updated is the present moment; id starts as an empty
    // string.
    return Note2(
        id = "",
        title = this.title,
        description = this.description,
        created = createdAt,
        updated = now,
        timestamp = dueTimestamp,
        durationSeconds = this.durationSeconds,
        tags = this.tags,
        type = ItemType.TASK,
        taskStatus = InstanceStatusFactory.defaultStatus(),
        priority = this.priority,
        reminders = reminders,
        checklist = checklist,
        list = boardList,
        generatedBy = NoteKind.REPEATING_TASK,
        repeatingTaskId = this.id,
        deleted = false
    )
}

fun RepeatingTask2.updateNote(note: Note2): Note2 {
    val now = ZonedDateTime.now()
    // A note without a timestamp has no date, so its reminders become an empty list rather than
    // being kept.
    val date = note.timestamp?.dateValue
    val reminders = date?.let {
        this.buildReminderEvents(it, now)
    } ?: emptyList()

    // The copy keeps fields the template does not set here, such as id, created, checklist, list
    // and status; the timestamp goes through withTime with secondsOfDay, or stays null.
    return note.copy(
        title = this.title,
        description = this.description,
        updated = now,
        timestamp = note.timestamp?.withTime(this.secondsOfDay),
        durationSeconds = this.durationSeconds,
        tags = this.tags,
        priority = this.priority,
        reminders = reminders
    )
}
