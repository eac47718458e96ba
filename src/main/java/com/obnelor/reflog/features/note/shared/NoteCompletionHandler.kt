/*
 * Marks notes as deleted by saving a copy with the deleted flag set, then removing that note's
 * reminders and cancelling its notification. handle does this for one note and then posts an
 * update event and a timeline refresh. deleteOpenNotes does it for a list inside withIO and
 * returns the marked copies without posting events.
 */
package com.obnelor.reflog.features.note.shared

import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.data.notification.NotificationHelper
import com.obnelor.reflog.features.note.NoteEvent
import com.obnelor.reflog.features.note.NoteScreen
import com.obnelor.reflog.features.reminders.shared.ReminderCleaner
import com.obnelor.reflog.utils.withIO
import com.obnelor.reflog.data.db.repository.NoteRepository
import app.notification.CancelNotificationItem
import app.tasks.Note2
import java.time.ZonedDateTime

internal class NoteCompletionHandler(private val noteRepository: NoteRepository) : NoteActionHandler2 {

    override suspend fun handle(note: Note2, updateSource: NoteScreen): Boolean {
        // An already-deleted note is reported as false, so nothing is saved or posted twice.
        if (note.deleted) {
            return false
        }
        saveNoteAndNotify(note.copy(deleted = true))
        // The repository and the event both get a copy flagged deleted.
        NoteEvent.Updated(updateSource, note.copy(deleted = true)).postNoteUpdate()
        ResultBus.postUpdateTimeline()
        return true
    }

    private suspend fun saveNoteAndNotify(note: Note2) {
        noteRepository.updateNote(note)
        ReminderCleaner.deleteRemindersForNote(note.id)
        NotificationHelper.cancelNotification(ReflogApp.getInstance(), CancelNotificationItem(note.id.hashCode(), "note", note.id))
    }

    /**
     * Saves run one after another, so a failure stops the rest. The returned copies share one
     * ZonedDateTime.now() value.
     */
    suspend fun deleteOpenNotes(list: List<Note2>): List<Note2> {
        val openNotes = list.filter { !it.deleted }
        // An empty or all-deleted list returns early without entering withIO.
        if (openNotes.isEmpty()) {
            return emptyList()
        }

        return withIO {
            openNotes.forEach {
                saveNoteAndNotify(it.copy(updated = ZonedDateTime.now(), deleted = true))
            }

            // Each saved copy read now() earlier in the loop, so its stored time comes before this
            // one.
            val now = ZonedDateTime.now()
            openNotes.map {
                it.copy(updated = now, deleted = true)
            }
        }
    }
}
