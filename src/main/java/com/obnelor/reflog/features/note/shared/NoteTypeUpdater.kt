/*
 * Changes the type of a batch of notes and persists only the notes whose type actually changes.
 */
package com.obnelor.reflog.features.note.shared

import com.obnelor.reflog.data.db.repository.NoteRepository
import app.tasks.Note2
import notes.NoteType
import java.time.ZonedDateTime

class NoteTypeUpdater(private val noteRepository: NoteRepository) {

    /**
     * Notes already of the target type are dropped, so with three notes where one is already a
     * TASK, only two are saved and returned. All changed notes share one timestamp.
     */
    suspend fun updateNoteType(notes: List<Note2>, type: NoteType): List<Note2> {
        val now = ZonedDateTime.now()
        val items = notes.filter { it.type != type }
                .map { it.copy(type = type, updated = now) }
        noteRepository.updateNotes(items)
        return items
    }

}
