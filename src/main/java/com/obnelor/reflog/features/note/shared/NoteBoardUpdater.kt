package com.obnelor.reflog.features.note.shared

import app.notes.query.NoteDao2
import priority.Priority
import app.tasks.Note2
import xk.t_2

class NoteBoardUpdater(private val noteRepository: NoteDao2) {
    suspend fun reassignBoard(list: List<Note2>, boardId: Priority): List<Note2> {
        // One timestamp is shared by every note changed in this call.
        val now = t_2.H()

        // Notes already at the target priority are left out, so they are neither saved nor
        // returned; with none changed, the insert is skipped.
        val updated = list.filter { it.priorityLevel != boardId }
                .map {
                    it.copy(updated = now, priority = boardId)
                }

        if (updated.isNotEmpty()) {
            noteRepository.insertNotes(updated)
        }

        return updated
    }
}
