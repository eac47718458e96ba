/*
 * Supplies extension helpers that build and update the timeline's immutable state types, each
 * returning a new value through copy or a new list. Note lists are combined by id in three ways:
 * mergeNotesById keeps the newer note, mergeNoteLists replaces notes in place and appends the
 * rest, and replaceNotesIn only replaces. Lookups by date, repeating task or checklist id, change
 * detection and day headers round out the set.
 */
package com.obnelor.reflog.features.timeline

import android.content.Context
import app.checklist.ChecklistEntry
import com.obnelor.reflog.utils.DateFormatter
import java.time.LocalDate
import app.tasks.Note2
import app.notes.getEffectiveDate
import notes.insertNote
import notes.removeIds
import notes.removeTagged
import notes.stripTag
import app.reminder.model.Reminder2
import app.tags.MiniTag as Tag2
import app.tasks.updateTag
fun TimelineDrafts.mergeBlocks(other: TimelineDrafts): TimelineDrafts {
    return TimelineDrafts(this.lists + other.lists)
}

fun TimelineNotes.mergeTimelineNotes(other: TimelineNotes): TimelineNotes {
    // Checklists combine as a map, so on a shared id the entry from other wins.
    return TimelineNotes(
        this.notes.mergeNotesById(other.notes),
        this.checklists + other.checklists
    )
}

/**
 * True only for a note of that repeating task that is not excluded and whose effective date equals
 * forDate; the empty check returns the same false the loop would.
 */
fun List<Note2>.hasNoteForDate(forId: String, forDate: LocalDate): Boolean {
    if (this.isEmpty()) {
        return false
    }
    for (note in this) {
        if (note.repeatingTaskId == forId && !note.repeatingTaskExcluded && note.getEffectiveDate() == forDate) {
            return true
        }
    }
    return false
}

fun TimelineState.findChecklist(id: String): ChecklistEntry? {
    return this.notes.checklists[id]
}

/**
 * An empty next timeline always counts as a change, even when every compared field is equal.
 */
fun TimelineState.hasChanged(next: TimelineState): Boolean {
    return notes != next.notes || configuration != next.configuration || reminders != next.reminders ||
        events != next.events || startDate != next.startDate ||
        endDate != next.endDate || repeatingTasks != next.repeatingTasks ||
        next.timeline.isEmpty()
}

fun createDayHeader(
    context: Context,
    date: LocalDate,
    hasToday: Boolean = false,
    hasTomorrow: Boolean = false
): TimelineEntry.Date {
    val formatter = DateFormatter.getInstance()
    // hasToday drops the weekday from the label, while the today flag comes from comparing date
    // with the current date, whatever hasToday says.
    val str = if (hasToday) {
        formatter.formatMonthDay(date)
    } else {
        formatter.formatWeekdayMonthDay(date)
    }
    return TimelineEntry.Date(
        date,
        str,
        date == LocalDate.now(),
        hasTomorrow
    )
}

fun List<TimelineEntry>.indexOfDate(date: LocalDate): Int {
    // A linear scan that returns the first Date entry for that date, or -1 when there is none.
    forEachIndexed { index, entry ->
        if (entry is TimelineEntry.Date && date == entry.date) {
            return index
        }
    }
    return -1
}

fun TimelineReminders.mapItems(block: (Reminder2) -> Reminder2): TimelineReminders {
    // An empty list returns the same instance and block is never called.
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
        notesById[note2.id] = note2
    }
    for (note2 in notes) {
        // With no earlier note under this id, the elvis falls back to note2 itself; otherwise the
        // larger updated wins, and on equal values maxOf keeps the earlier note. For example, a
        // stored updated of 5 against an incoming 7 gives the incoming note.
        notesById[note2.id] = maxOf(
            notesById[note2.id] ?: note2,
            note2,
            Comparator { o1, o2 -> compareValues(o1.updated, o2.updated) }
        )
    }
    // The order follows the HashMap, not either input list.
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
    // Notes merge through mergeNoteLists and checklists by map addition, so incoming values win on
    // shared ids and nothing already held is removed.
    return copy(
        notes = this.notes.mergeNoteLists(notes),
        checklists = this.checklists + checklists
    )
}

// Replaces matching notes in place and appends the ones not found.
fun List<Note2>.mergeNoteLists(notes: List<Note2>): List<Note2> {
    val byId = HashMap<String, Note2>()
    for (note in notes) {
        byId[note.id] = note
    }
    // remove makes each incoming note used once, so only unmatched ones remain to append: [A, B]
    // merged with [B', C] gives [A, B', C].
    val replaced = this.map { byId.remove(it.id) ?: it }
    return replaced + byId.values.toList()
}

fun TimelineNotes.replaceNotes(notes: List<Note2>): TimelineNotes {
    return copy(
        notes = this.notes.replaceNotesIn(notes)
    )
}

fun List<Note2>.replaceNotesIn(notes: List<Note2>): List<Note2> {
    // Unlike mergeNoteLists, incoming notes with no match are dropped; with duplicate ids, toMap
    // keeps the last.
    val map = notes.map { it.id to it }.toMap()
    return this.map { map.getOrElse(it.id) { it } }
}

fun TimelineNotes.removeNote(note: Note2): TimelineNotes {
    // The note's checklist entry is removed too, keyed by its checklist id.
    val checklistId = note.checklist?.id
    return copy(
        notes = this.notes.filterNot { it.id == note.id },
        checklists = if (checklistId == null) {
            checklists
        } else {
            checklists - checklistId
        }
    )
}

fun TimelineNotes.removeCompletedNotes(): TimelineNotes {
    // Keeps only notes whose deleted flag is false.
    return copy(
        notes = notes.filter { !it.deleted }
    )
}

fun TimelineEntry.TaskEntry.toDisplayItem(): TimelineEntry.Entry {
    // A field-by-field copy; a field added to TaskEntry is not carried over unless it is listed
    // here.
    return TimelineEntry.Entry(
        noteId = noteId,
        checklistId = checklistId,
        title = title,
        description = description,
        metadata = metadata,
        metaTimestamp = metaTimestamp,
        metaProgress = metaProgress,
        tags = tags,
        listId = listId,
        listName = listName,
        date = date,
        rtaskId = rtaskId,
        hasReminder = hasReminder,
        priority = priority,
        end = end,
        checklistAdded = checklistAdded
    )
}

// Replaces the tag in every note that holds one with the same id.
fun TimelineNotes.updateTag(tag: Tag2): TimelineNotes {
    return copy(
        notes = notes.map { it.updateTag(tag) }
    )
}
