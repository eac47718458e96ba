/*
 * Moves a note's due timestamp (by date, time, zone shift or an explicit zoned time) or changes
 * its duration, then saves it through NoteRepository. Each public method reads the current note
 * from the repository, derives a new DueTimestamp and passes it to applyNoteDateTime. That method
 * cancels the old reminders, recomputes them and saves the note. The bulk methods return only the
 * notes that came back from a save.
 */
package com.obnelor.reflog.features.note.shared

import com.obnelor.reflog.features.reminders.shared.ReminderCleaner
import due.DueTimestamp
import com.obnelor.reflog.data.db.repository.NoteRepository
import app.tasks.Note2 as Note
import app.reminders3.ReminderScheduler
import app.reminder.model.SingleReminder2 as SingleReminder
import app.reschedule.BulkRescheduleOptions as ZoneShift
import app.reschedule.applyReschedule
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZonedDateTime

class NoteDateTimeUpdater(private val noteRepository: NoteRepository) {

    data class DurationChange(val newDurationInSeconds: Int?)

    private suspend fun updateDuration(note: Note, durationSeconds: Int?): Note? {
        /**
         * An unchanged duration returns null, so callers get null both for "nothing to do" and for
         * a missing note.
         */
        if (note.durationSeconds == durationSeconds) {
            return null
        }

        val newNote = note.copy(durationSeconds = durationSeconds)
        return noteRepository.saveFullNote(newNote, emptySet(), emptySet())
    }

    private suspend fun applyNoteDateTime(
        note: Note,
        newDate: DueTimestamp?,
        durationChange: DurationChange?
    ): Note? {
        // An unchanged timestamp returns early without touching reminders or updated, and any
        // durationChange is dropped with it; updateNoteTime avoids that loss by calling
        // updateDuration instead.
        if (note.timestamp == newDate) {
            return null
        }

        val now = ZonedDateTime.now()
        // Reminders must be computed before the copy below, because they are derived from the
        // note's old timestamp moving to newDate.
        val reminders = getReminders(note, newDate)
        // Existing reminders are always cancelled, since the recomputed reminders replace them.
        if (note.reminders.isNotEmpty()) {
            note.reminders.forEach {
                ReminderCleaner.cancelReminders(it.identifier)
            }
        }

        var newNote = note.copy(
            updated = now,
            timestamp = newDate,
            reminders = reminders
        )

        // A null durationChange keeps the current duration, while DurationChange(null) clears it.
        if (durationChange != null) {
            newNote = newNote.copy(
                durationSeconds = durationChange.newDurationInSeconds
            )
        }

        return noteRepository.saveFullNote(newNote, emptySet(), emptySet())
    }

    /**
     * Recomputes the note's reminders for a move from its current timestamp to [newDate].
     */
    fun getReminders(note: Note, newDate: DueTimestamp?): List<SingleReminder> {
        val now = ZonedDateTime.now()
        return ReminderScheduler.dedupeReminders(
            reminders = note.reminders,
            oldDue = note.timestamp,
            newDue = newDate,
            now = now
        )
    }

    suspend fun updateNoteDateTime(noteId: String, dueTimestamp: DueTimestamp): Note? {
        val note = noteRepository.fetchNote(noteId) ?: return null
        return applyNoteDateTime(note, dueTimestamp, null)
    }

    suspend fun updateNotesZone(notes: List<Note>, zoneShift: ZoneShift): List<Note> {
        val list = mutableListOf<Note>()
        // Each note is refetched by id rather than taken from the list, and is saved one after
        // another. Notes that are missing, unchanged or not returned by the save are dropped by
        // mapNotNull.
        notes.mapNotNull { n ->
            val note = noteRepository.fetchNote(n.id)
            note?.let {
                applyNoteDateTime(note, zoneShift.applyReschedule(it.timestamp), null)
            }
        }.forEach {
            list.add(it)
        }
        return list
    }

    suspend fun updateNotesDate(notes: List<Note>, date: LocalDate): List<Note> {
        val list = mutableListOf<Note>()
        notes.mapNotNull { n ->
            val note = noteRepository.fetchNote(n.id)
            note?.let {
                // A note with no timestamp yields a null newDate, which equals its current
                // timestamp, so it is skipped.
                applyNoteDateTime(it, it.timestamp?.withDate(date), null)
            }
        }
            .forEach {
                list.add(it)
            }
        return list
    }

    suspend fun updateNoteTime(noteId: String, time: LocalTime, durationInSeconds: Int): Note? {
        val note = noteRepository.fetchNote(noteId) ?: return null
        val dueTimestamp = note.timestamp ?: return null

        // If withTime yields null, nothing is saved.
        val newTimestamp = dueTimestamp.withTime(time) ?: return null
        // For example, a note at 09:00 moved to 10:00 with 3600 s saves both in one write. Keeping
        // 09:00 and changing only the seconds goes to updateDuration.
        if (note.timestamp != newTimestamp) {
            return applyNoteDateTime(note, newTimestamp, DurationChange(durationInSeconds))
        }

        return updateDuration(note, durationInSeconds)
    }

    suspend fun updateNoteZonedTime(noteId: String, time: ZonedDateTime): Note? {
        val note = noteRepository.fetchNote(noteId) ?: return null
        val dueTime = DueTimestamp.fromZoned(time)
        return applyNoteDateTime(note, dueTime, null)
    }
}
