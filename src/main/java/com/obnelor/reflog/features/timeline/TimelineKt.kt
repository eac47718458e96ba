package com.obnelor.reflog.features.timeline

import android.content.Context
import android.text.format.DateFormat
import app.checklist.ChecklistEntry
import com.obnelor.reflog.utils.DateFormatter
import java.time.LocalDate
import java.time.temporal.TemporalAccessor
import app.tasks.Note2
import notes.getEffectiveDate
import notes.insertNote
import notes.removeIds
import notes.removeTagged
import notes.stripTag
import app.reminder.model.Reminder2
import app.tags.MiniTag as Tag2
fun Context.isUse24HourFormat(): Boolean {
    return DateFormat.is24HourFormat(this)
}

fun TimelineDrafts.mergeBlocks(other: TimelineDrafts): TimelineDrafts {
    return TimelineDrafts(this.draftLists + other.draftLists)
}

/**
 * On a checklist key found in both, the entry from other wins.
 */
fun TimelineNotes.mergeTimelineNotes(other: TimelineNotes): TimelineNotes {
    return TimelineNotes(
        this.notes.mergeNotesById(other.notes),
        this.checklists + other.checklists
    )
}

fun List<Note2>.hasNoteForDate(forId: String, forDate: LocalDate): Boolean {
    if (this.isEmpty()) {
        return false
    }
    for (note in this) {
        // Only a non-excluded note of the same repeating task on that effective date counts.
        if (note.repeatingTaskId() == forId && !note.isRepeatingTaskExcluded() && note.getEffectiveDate() == forDate) {
            return true
        }
    }
    return false
}

fun TimelineState.findChecklist(id: String): ChecklistEntry? {
    return this.noteState.checklists[id]
}

/**
 * timelineList is not compared itself; an empty next.timelineList alone counts as a change.
 */
fun TimelineState.hasChanged(next: TimelineState): Boolean {
    return noteState != next.noteState || configState != next.configState || reminderState != next.reminderState ||
        eventList != next.eventList || startDateValue != next.startDateValue ||
        endDateValue != next.endDateValue || repeatingTaskList != next.repeatingTaskList ||
        next.timelineList.isEmpty()
}

fun formatDate(date: TemporalAccessor): String {
    val instance = DateFormatter.getInstance()
    return instance.formatTime(date)
}

fun createDayHeader(
    context: Context,
    date: LocalDate,
    hasToday: Boolean = false,
    hasTomorrow: Boolean = false
): TimelineEntry.DateEntry {
    val formatter = DateFormatter.getInstance()
    // hasToday only picks the shorter format; the today flag comes from LocalDate.now() either
    // way.
    val str = if (hasToday) {
        formatter.formatShortMonthDay(date)
    } else {
        formatter.formatWeekdayMonthDay(date)
    }
    return TimelineEntry.DateEntry(
        date,
        str,
        date == LocalDate.now(),
        hasTomorrow
    )
}

/**
 * Index of the first DateEntry for that date, or -1 if there is none.
 */
fun List<TimelineEntry>.indexOfDate(date: LocalDate): Int {
    forEachIndexed { index, entry ->
        if (entry is TimelineEntry.DateEntry && date == entry.date) {
            return index
        }
    }
    return -1
}

fun TimelineReminders.mapItems(block: (Reminder2) -> Reminder2): TimelineReminders {
    // An empty list returns this unchanged, and block is never called.
    if (reminders.isEmpty()) {
        return this
    } else {
        return copy(
            reminders = reminders.map { block(it) }
        )
    }
}

// For notes present in both lists, keeps the more recently updated one.
fun List<Note2>.mergeNotesById(notes: List<Note2>): List<Note2> {
    val notesById = HashMap<String, Note2>()
    for (note2 in this) {
        notesById[note2.identifier] = note2
    }
    for (note2 in notes) {
        // With equal updatedAt, the note already in the map is kept. Within this list, the last
        // note with an id wins.
        notesById[note2.identifier] = maxOf(
            notesById[note2.identifier] ?: note2,
            note2,
            Comparator { o1, o2 -> compareValues(o1.updatedAt, o2.updatedAt) }
        )
    }
    // HashMap order, so the input order is not kept.
    return notesById.values.toList()
}

fun TimelineNotes.addNote(note: Note2): TimelineNotes {
    return copy(
        notes = insertNote(this.notes, note)
    )
}

fun TimelineNotes.removeNotesByIds(ids: Collection<String>): TimelineNotes {
    return copy(
        notes = removeIds(notes, ids)
    )
}

fun TimelineNotes.removeNotesWithTag(tagId: String): TimelineNotes {
    return copy(
        notes = removeTagged(notes, tagId)
    )
}

fun TimelineNotes.removeTag(tag: Tag2): TimelineNotes {
    return copy(
        notes = stripTag(notes, tag)
    )
}

fun TimelineNotes.replaceNotesAndChecklists(
    notes: List<Note2>,
    checklists: Map<String, ChecklistEntry>
): TimelineNotes {
    return copy(
        notes = this.notes.mergeNoteLists(notes),
        checklists = this.checklists + checklists
    )
}

// Replaces matching notes in place and appends the ones not found.
fun List<Note2>.mergeNoteLists(notes: List<Note2>): List<Note2> {
    val byId = HashMap<String, Note2>()
    for (note in notes) {
        byId[note.identifier] = note
    }
    // Removing the match means a replaced note is not appended again. If this holds an id twice,
    // only its first copy is replaced.
    val replaced = this.map { byId.remove(it.identifier) ?: it }
    // Unmatched notes follow in HashMap order, and for an id repeated in notes the last one wins.
    return replaced + byId.values.toList()
}

fun TimelineNotes.replaceNotes(notes: List<Note2>): TimelineNotes {
    return copy(
        notes = this.notes.replaceNotesIn(notes)
    )
}

fun List<Note2>.replaceNotesIn(notes: List<Note2>): List<Note2> {
    // Unlike mergeNoteLists, notes not already in this list are dropped.
    val map = notes.map { it.identifier to it }.toMap()
    return this.map { map.getOrElse(it.identifier) { it } }
}

fun TimelineNotes.removeNote(note: Note2): TimelineNotes {
    // The note's checklist entry is removed too, under its checklist identifier.
    val checklistId = note.checklist?.identifier
    return copy(
        notes = this.notes.filterNot { it.identifier == note.identifier },
        checklists = if (checklistId == null) {
            checklists
        } else {
            checklists - checklistId
        }
    )
}

fun TimelineNotes.removeCompletedNotes(): TimelineNotes {
    return copy(
        notes = notes.filter { !it.isDeleted }
    )
}

fun ClosedRange<LocalDate>.dateRange(): List<LocalDate> {
    var currentDate = start
    val dateList = mutableListOf<LocalDate>()
    // Both ends are included, so start to start plus two days gives three dates. An empty list is
    // returned when start is after endInclusive.
    while (currentDate <= endInclusive) {
        dateList.add(currentDate)
        currentDate = currentDate.plusDays(1)
    }

    return dateList
}

fun TimelineEntry.TaskEntry.toDisplayItem(): TimelineEntry.NoteEntry {
    // Positional arguments; keep them in the order of the NoteEntry constructor.
    return TimelineEntry.NoteEntry(
        identifier,
        normalMethod(),
        title,
        description,
        metaTimestamp(),
        metaProgressValue(),
        listName(),
        tags,
        dateTime(),
        listId(),
        hasReminder(),
        timelineStore(),
        isCompleted(),
        isEnabled(),
        rtaskId(),
        state()
    )
}
