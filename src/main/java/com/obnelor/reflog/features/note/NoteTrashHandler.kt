package com.obnelor.reflog.features.note

import app.tasks.Note2
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.data.db.repository.NoteRepository
import com.obnelor.reflog.features.reminders.shared.ReminderCleaner

/**
 * Deletes a note from the editor: the note goes to the trash, its reminders go with it, and the
 * screens that list notes hear that it was deleted.
 */
class NoteTrashHandler(private val repository: NoteRepository) {
    suspend fun delete(note: Note2, source: NoteScreen) {
        repository.trashNote(note)
        ReminderCleaner.deleteRemindersForNote(note.id)
        NoteUpdatedEvent.NoteDeletedEvent(source, note).publish()
        ResultBus.postUpdateTimeline()
    }
}
