package com.obnelor.reflog.features.note.shared

import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.data.notification.NotificationHelper
import com.obnelor.reflog.features.note.NoteEvent
import com.obnelor.reflog.features.note.UpdateSource
import com.obnelor.reflog.features.reminders.shared.ReminderHelper
import com.obnelor.reflog.utils.withIO
import app.notes.query.NoteDao2
import app.notification2.CancelNotificationItem
import app.tasks.Note2
import xk.t_2

/**
 * Handles a note unless it is already flagged deleted, in which case it does nothing.
 */
internal class NoteCompletionHandler(private val noteRepository: NoteDao2) : NoteActionHandler2 {

    override suspend fun handle(note: Note2, updateSource: UpdateSource): Boolean {
        if (note.isDeleted) {
            return false
        }
        saveNoteAndNotify(note)
        // The repository gets the note as passed in, but the event carries a copy flagged deleted.
        NoteEvent.Updated(updateSource, note.copy(deleted = true)).post()
        ResultBus.clearCache()
        return true
    }

    private suspend fun saveNoteAndNotify(note: Note2) {
        noteRepository.updateNote(note)
        ReminderHelper.cancelNoteReminders(note.noteId)
        NotificationHelper.cancelNotification(ReflogApp.getInstance(), CancelNotificationItem(note.noteId.hashCode(), "note", note.noteId))
    }

    /**
     * Saves run one after another, so a failure stops the rest. The returned copies share one
     * t_2.H() value.
     */
    suspend fun filterOpenNotes(list: List<Note2>): List<Note2> {
        val openNotes = list.filter { !it.isDeleted }
        if (openNotes.isEmpty()) {
            return emptyList()
        }

        return withIO {
            openNotes.forEach {
                saveNoteAndNotify(it)
            }

            val t = t_2.H()
            openNotes.map {
                it.copy(updated = t, deleted = true)
            }
        }
    }
}
