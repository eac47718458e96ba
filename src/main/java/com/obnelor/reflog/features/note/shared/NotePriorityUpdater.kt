/*
 * Sets a new priority on notes and saves only those whose priority actually changes.
 */
package com.obnelor.reflog.features.note.shared

import app.notes.dao.NoteDao2
import app.tasks.Note2
import priority.Priority
import java.time.ZonedDateTime

class NotePriorityUpdater(private val noteRepository: NoteDao2) {

    suspend fun updatePriority(noteList: List<Note2>, priority: Priority): List<Note2> {
        // One timestamp is read once and shared by every updated copy.
        val time = ZonedDateTime.now()

        return noteList.filter {
            it.priority != priority
        }.map {
            it.copy(updated = time, priority = priority)
        }.let {
            // If every note already has the target priority, the repository is not called and an
            // empty list is returned.
            if (it.isNotEmpty()) {
                noteRepository.updateNotes(it)
            }

            it
        }
    }
}
