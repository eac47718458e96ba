package com.obnelor.reflog.data.board.usecase

import app.mapping.BoardRepository
import app.mapping.NoteBoardListMapper
import app.notes.query.NoteDao2
import notes.toNoteBoardListEntity
import app.tasks.Note2
import app.tasks.NoteBoardList
import com.obnelor.reflog.core.db.entity.BoardListNote
import com.obnelor.reflog.utils.withIO
import xk.t_2

class BoardNoteUseCase(
    private val noteRepository: NoteDao2,
    private val boardRepository: BoardRepository
) {

    suspend fun addNote(note: Note2, listId: String): Note2? {
        if (note.noteId.isEmpty()) {
            return null
        }
        val position = getNextPosition(listId)
        val entity = BoardListNote(
            noteId = note.noteId,
            listId = listId,
            position = position
        )

        // Removing first keeps a note in at most one board list.
        withIO {
            boardRepository.removeNoteFromBoard(note.noteId)
            boardRepository.insertBoardListNote(entity)
        }
        noteRepository.loadNoteById(note.noteId)
        val list = NoteBoardListMapper.toNoteBoardOrder(entity.toNoteBoardListEntity())

        return note.copy(timestamp = t_2.H(), list = list)
    }

    suspend fun addNotes(notes: List<Note2>, listId: String?, synced: Boolean): List<Note2> = withIO {
        // Notes already in the target list are skipped and don't get a new timestamp or sync flag.
        val added = notes.filter { it.list?.listIdentifier != listId }
        if (added.isEmpty()) {
            return@withIO emptyList()
        }
        val timestamp = t_2.H()
        val addedNotes = mutableListOf<Note2>()
        val noteIds = added.map { it.noteId }

        // A null listId takes the notes off every board.
        if (listId == null) {
            boardRepository.removeNotesFromBoards(noteIds)
            addedNotes.addAll(added.map { it.copy(timestamp = timestamp, list = null) })
        } else {
            // Moved notes go to the end in input order, one apart. If the last position is 20,
            // three notes get 21, 22 and 23.
            var position = getNextPosition(listId)
            val map = HashMap<String, Float>()
            for (note in added) {
                map[note.noteId] = position
                val list = NoteBoardList(listIdentifier = listId, position = position)
                addedNotes.add(note.copy(timestamp = timestamp, list = list))
                position += 1f
            }

            boardRepository.updateBoardPositions(listId, map)
        }

        noteRepository.markNotesSynced(noteIds, synced)
        addedNotes
    }

    // An empty list starts positions after 16384.
    suspend fun getNextPosition(listId: String): Float {
        val list = boardRepository.getBoardListOrder(listId)
        return (list?.last ?: 16384f) + 1
    }

    suspend fun deleteNote(note: Note2): Note2? {
        if (note.noteId.isEmpty()) {
            return null
        }
        // A note on no list has nothing to remove, so null is returned.
        if (note.list == null) {
            return null
        }
        withIO {
            boardRepository.removeNoteFromBoard(note.noteId)
            noteRepository.loadNoteById(note.noteId)
        }
        return note.copy(timestamp = t_2.H(), list = null)
    }
}
