/*
 * Reschedules stored notes: each public method fetches the current note from NoteRepository,
 * derives a new due timestamp, and hands it to saveWithDate. saveWithDate is the shared save path.
 * It returns null when the timestamp is unchanged; otherwise it recomputes reminders, cancels the
 * old alarms through ReminderManager, stamps the update time and saves the copy. Bulk methods
 * return only the notes that were actually saved, and single-note methods return null when the
 * note is missing or nothing changed.
 */
package com.obnelor.reflog.features.note.shared

import due.DueTimestamp
import com.obnelor.reflog.data.db.repository.NoteRepository
import app.reminder.model.SingleReminder2
import app.reminders.schedule.ReminderScheduler
import app.reschedule.applyReschedule
import app.reschedule.BulkRescheduleOptions
import app.tasks.Note2
import app.alarm.ReminderManager
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZonedDateTime as DateTime

class NoteDateUpdater(private val noteRepository: NoteRepository) {

    suspend fun moveNote(noteId: String, time: DueTimestamp?): Note2? {
        val note = noteRepository.fetchNote(noteId)
        return if (note != null) {
            saveWithDate(note, time)
        } else {
            null
        }
    }

    /**
     * Each target is fetched again by id, so the stored version is rescheduled rather than the
     * passed-in copy; missing notes and unchanged results are left out of the returned list.
     */
    suspend fun applyToNotes(targetNotes: List<Note2>, options: BulkRescheduleOptions): List<Note2> {
        val notes = mutableListOf<Note2>()
        targetNotes.forEach { n ->
            noteRepository.fetchNote(n.id)?.let { note ->
                val newDateTime = options.applyReschedule(note.timestamp)
                val updated = saveWithDate(note, newDateTime)
                if (updated != null) {
                    notes.add(updated)
                }
            }
        }

        return notes
    }

    suspend fun applyZoneToNotes(targetNotes: List<Note2>, date: LocalDate): List<Note2> {
        val notes = mutableListOf<Note2>()
        targetNotes.forEach { n ->
            noteRepository.fetchNote(n.id)?.let { note ->
                val updatedTime = note.timestamp?.withDate(date)

                val updated = saveWithDate(note, updatedTime)
                if (updated != null) {
                    notes.add(updated)
                }
            }
        }

        return notes
    }

    suspend fun setDuration(noteId: String, time: LocalTime, durationInSeconds: Int): Note2? {
        val note = noteRepository.fetchNote(noteId)
                ?: return null

        val dueTimestamp = note.timestamp
                ?.withTime(time)
                ?: return null

        // If the note is already due at that time of day, for example 09:00 moved to 09:00, only
        // the duration is saved; otherwise the date and the duration are saved together.
        return if (note.timestamp != dueTimestamp) {
            saveWithDate(note, dueTimestamp, DurationChange(durationInSeconds))
        } else {
            saveWithDuration(note, durationInSeconds)
        }
    }

    private suspend fun saveWithDuration(note: Note2, durationInSeconds: Int?): Note2? {
        // An unchanged duration returns null without saving.
        val changed = note.durationSeconds != durationInSeconds
        return if (changed) {
            noteRepository.saveFullNote(note.copy(durationSeconds = durationInSeconds), emptySet(), emptySet())
        } else {
            null
        }
    }

    private suspend fun saveWithDate(note: Note2, time: DueTimestamp?, durationChange: DurationChange? = null): Note2? {
        val changed = note.timestamp != time
        if (!changed) {
            return null
        }

        val now = DateTime.now()
        // Reminders are computed while note still holds the old timestamp, because the scheduler
        // takes both the old and the new time.
        val reminders = computeReminders(note, time)

        // Drop the note's existing alarms, since the recomputed reminders replace them
        if (note.reminders.isNotEmpty()) {
            note.reminders.forEach { r ->
                ReminderManager.getInstance().cancel(r)
            }
        }

        val newNote = note.copy(
            updated = now,
            timestamp = time,
            reminders = reminders
        ).let {
            // A null durationChange keeps the existing duration, while a DurationChange holding
            // null clears it.
            if (durationChange != null) {
                it.copy(
                        durationSeconds = durationChange.getDurationInSeconds()
                )
            } else {
                it
            }
        }

        return noteRepository.saveFullNote(newNote, emptySet(), emptySet())
    }

    fun computeReminders(note: Note2, time: DueTimestamp?): List<SingleReminder2> {
        return ReminderScheduler.scheduleAllUnique(note.reminders, note.timestamp, time, DateTime.now())
    }

    suspend fun updateReminderTime(noteId: String, time: DateTime): Note2? {
        val note = noteRepository.fetchNote(noteId)
        return if (note != null) {
            saveWithDate(note, DueTimestamp.fromZoned(time))
        } else {
            null
        }
    }

    /**
     * Wrapping the value lets a null parameter mean "leave the duration alone", separate from "set
     * the duration to null".
     */
    data class DurationChange(private val newDurationInSeconds: Int?){
        fun getDurationInSeconds(): Int? = newDurationInSeconds
    }
}
