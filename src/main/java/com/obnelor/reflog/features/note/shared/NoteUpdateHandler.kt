/*
 * Marks notes as deleted and cleans up after them. Each note is written back through the
 * repository with deleted set to true, its reminders are removed and its notification is
 * cancelled. saveNote handles one note and also publishes an edit event and a timeline refresh.
 * saveAll processes a batch inside withIO and returns copies stamped with one shared update time.
 * Notes already flagged deleted are skipped in both paths.
 */
package com.obnelor.reflog.features.note.shared

import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.data.notification.NotificationHelper
import com.obnelor.reflog.features.note.NoteScreen
import com.obnelor.reflog.features.note.NoteUpdatedEvent
import com.obnelor.reflog.features.reminders.shared.ReminderCleaner
import com.obnelor.reflog.utils.withIO
import com.obnelor.reflog.data.db.repository.NoteRepository as NoteDao2
import app.tasks.Note2
import app.notification.CancelNotificationItem
import java.time.ZonedDateTime

class NoteUpdateHandler(private val noteRepository: NoteDao2) : NoteSyncer {
    /**
     * Returns false, with no side effects, for a note already flagged deleted. The published event
     * carries the deleted copy rather than the input.
     */
    override suspend fun saveNote(note: Note2, source: NoteScreen): Boolean {
        if (note.deleted) {
            return false
        }

        saveAndNotifyImpl(note)
        NoteUpdatedEvent.NoteEditedEvent(source, note.copy(deleted = true)).publish()
        ResultBus.postUpdateTimeline()
        return true
    }

    /**
     * Shared by both entry points. The notification is addressed by the note id's hashCode
     * together with the "note" tag and the id itself.
     */
    private suspend fun saveAndNotifyImpl(note: Note2) {
        noteRepository.updateNote(note.copy(deleted = true))
        ReminderCleaner.deleteRemindersForNote(note.id)
        NotificationHelper.cancelNotification(ReflogApp.getInstance(),
                CancelNotificationItem(note.id.hashCode(), "note", note.id))
    }

    /**
     * Returns an empty list when filtering leaves nothing. The returned copies are built after all
     * writes finish, share one timestamp, and are not themselves written back here.
     */
    suspend fun saveAll(list: List<Note2>): List<Note2> {
        val items = list.filter { !it.deleted }
        if (items.isEmpty()) {
            return emptyList()
        }

        return withIO {
            items.forEach {
                saveAndNotifyImpl(it)
            }

            val time = ZonedDateTime.now()
            items.map {
                it.copy(updated = time, deleted = true)
            }
        }
    }
}
