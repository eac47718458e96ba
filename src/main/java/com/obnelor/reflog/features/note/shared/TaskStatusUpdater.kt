/*
 * Changes the status of notes and carries out the side effects of each change. Bulk changes go
 * through applyStatusToTasks, which filters, logs, cancels reminders and saves the whole batch in
 * one repository call. Single changes go through updateTaskStatus, which saves, cleans reminders,
 * logs, posts a NoteEvent and refreshes widgets. handleTaskCompletion loads a note by id before
 * calling it.
 */
package com.obnelor.reflog.features.note.shared

import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.sonification.SonificationManager
import com.obnelor.reflog.features.note.NoteEvent
import com.obnelor.reflog.features.note.NoteScreen as UpdateSource
import app.alarm.ReminderManager
import com.obnelor.reflog.features.reminders.shared.ReminderCleaner
import analytics.AnalyticsEvents
import com.obnelor.reflog.data.db.repository.NoteRepository
import app.notes.mapping.playUndoSound
import notes.NoteType as ItemType
import app.tasks.Note2 as Note
import app.tasks.NoteDefaults
import notes.ItemStatus as TaskStatus
import app.tasks.isDone
import app.tasks.isFinished
import java.time.ZonedDateTime as DateTime
import app.ui.nullIfEmpty
import analytics.logEvent

open class TaskStatusUpdater(
    private val noteRepository: NoteRepository
) {

    /**
     * Cancels each reminder of each given note through the ReminderManager singleton; an empty
     * list does nothing.
     */
    private fun cancelReminders(notes: List<Note>) {
        notes.flatMap { note ->
            note.reminders
        }.forEach {
            ReminderManager.getInstance().cancel(it)
        }
    }

    private suspend fun applyStatusToTasks(notes: List<Note>, status: TaskStatus): List<Note> {
        // One timestamp is the updated time for the whole batch, and is also completedAt only when
        // the status counts as done; otherwise completedAt is cleared to null.
        val now = DateTime.now()
        val completedAt = if (status.isDone) now else null
        // Log notes and notes already in the target status are dropped, so a repeated call with
        // the same status returns an empty list.
        val tasks = notes.filter { note ->
            note.type == ItemType.TASK && note.taskStatus != status
        }
        // Analytics get each note before the copy, with "bulk" as the source.
        tasks.forEach { note ->
            AnalyticsEvents.taskStatusChanged(note, "bulk", status).logEvent()
        }
        val updated = tasks.map { note ->
            note.copy(
                updated = now,
                completedAt = completedAt,
                taskStatus = status
            )
        }
        // Reminders are cancelled for every changed note whatever the new status, before the batch
        // is saved.
        cancelReminders(updated)
        noteRepository.updateNotes(updated)
        return updated
    }

    suspend fun archiveTasks(notes: List<Note>): List<Note> {
        return applyStatusToTasks(notes, TaskStatus.CANCELLED)
    }

    suspend fun restoreTasks(notes: List<Note>): List<Note> {
        return applyStatusToTasks(notes, TaskStatus.DONE)
    }

    suspend fun handleTaskCompletion(noteId: String, status: TaskStatus, sourceName: String?, playFeedback: Boolean) {
        // A missing id, a log note or an unchanged status ends the call without effect.
        val note = noteRepository.fetchNote(noteId) ?: return
        if (note.type == ItemType.LOG) return
        if (status == note.taskStatus) return
        val updatedNote = updateTaskStatus(note, status, UpdateSource.OTHER, sourceName)

        // The undo sound plays only when requested, when a note came back, and only for task
        // notes.
        if (playFeedback && updatedNote != null && updatedNote.type == ItemType.TASK) {
            updatedNote.taskStatus.playUndoSound(SonificationManager.getInstance())
        }
    }

    /**
     * Returns null without side effects for log notes or an unchanged status; otherwise returns
     * the note the repository saved.
     */
    open suspend fun updateTaskStatus(note: Note, status: TaskStatus, source: UpdateSource, sourceName: String? = null): Note? {
        if (note.type == ItemType.LOG) return null
        if (note.taskStatus == status) return null

        val updatedNote = noteRepository.updateNoteStatus(note, status)
        if (status.isFinished) {
            ReminderCleaner.deleteRemindersForNote(note.id)
        }

        // The source label is sourceName unless nullIfEmpty turns it into null, in which case the
        // enum name of source, such as OTHER, is used.
        AnalyticsEvents.taskStatusChanged(note, (sourceName?.nullIfEmpty() ?: source.name), status).logEvent()
        NoteEvent.Updated(source, updatedNote).postNoteUpdate()
        ReflogApp.getInstance().refreshAppWidgets()
        return updatedNote
    }
}
