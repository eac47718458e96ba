/*
 * Sets one priority on a list of notes, gives each changed note the current time, and saves and
 * returns only the notes whose priority changed.
 */
package com.obnelor.reflog.features.note.shared

import com.obnelor.reflog.data.db.repository.NoteRepository
import priority.Priority
import app.tasks.Note2
import java.time.ZonedDateTime

class NoteBoardUpdater(private val noteRepository: NoteRepository) {
    suspend fun reassignBoard(list: List<Note2>, boardId: Priority): List<Note2> {
        val now = ZonedDateTime.now()

        // For example, three notes with one already at this priority yield two copies.
        val updated = list.filter { it.priority != boardId }
                .map {
                    it.copy(updated = now, priority = boardId)
                }

        // An empty result skips the repository call.
        if (updated.isNotEmpty()) {
            noteRepository.updateNotes(updated)
        }

        return updated
    }
}
