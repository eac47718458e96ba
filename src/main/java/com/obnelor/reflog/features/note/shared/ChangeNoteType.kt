/*
 * Retypes a list of notes in one repository update, giving every changed note the same current
 * timestamp.
 */
package com.obnelor.reflog.features.note.shared

import com.obnelor.reflog.data.db.repository.NoteRepository
import notes.NoteType as ItemType
import app.tasks.Note2 as Note
import java.time.ZonedDateTime

class ChangeNoteType(private val noteRepository: NoteRepository) {

    suspend fun changeNotesType(notes: List<Note>, newType: ItemType): List<Note> {
        val now = ZonedDateTime.now()
        // Notes already of newType are skipped, so they are neither saved nor returned, and the
        // result may be empty.
        val filtered = notes.filter { it.type != newType }
        val updated = filtered.map {
            it.copy(
                updated = now,
                type = newType
            )
        }

        noteRepository.updateNotes(updated)
        return updated
    }

}
