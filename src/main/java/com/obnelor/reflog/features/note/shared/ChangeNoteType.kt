package com.obnelor.reflog.features.note.shared

import app.notes.query.NoteDao2
import notes.NoteType as ItemType
import tasks.Note

class ChangeNoteType(private val noteRepository: NoteDao2) {

    suspend fun changeNotesType(notes: List<Note>, newType: ItemType): List<Note> {
        val now = xk.t_2.H()
        // Notes already of the new type are dropped, so their updated time is untouched. The
        // result holds only changed notes and may be empty.
        val filtered = notes.filter { it.type != newType }
        val updated = filtered.map {
            it.copy(
                updated = now,
                type = newType
            )
        }

        noteRepository.insertNotes(updated)
        return updated
    }

}
