/*
 * Places notes on board lists and takes them off, writing list links through the board repository,
 * marking notes touched in the note repository, and returning copies of the notes with a fresh
 * updated time and list. New orders come from getNextPosition, which adds one past the list's last
 * stored order.
 */
package com.obnelor.reflog.data.board.usecase

import app.mapper.BoardListRepository as BoardRepository
import app.mapping.toNoteBoardOrder
import app.notes.mapping.toNoteBoardListEntity
import com.obnelor.reflog.data.db.repository.NoteRepository
import app.tasks.Note2
import app.tasks.NoteBoardList
import com.obnelor.reflog.core.db.entity.BoardListNote
import com.obnelor.reflog.utils.withIO
import java.time.ZonedDateTime

class BoardNoteUseCase(
    private val noteRepository: NoteRepository,
    private val boardRepository: BoardRepository
) {

    suspend fun addNote(note: Note2, listId: String): Note2? {
        if (note.id.isEmpty()) {
            return null
        }
        val position = getNextPosition(listId)
        val entity = BoardListNote(
            noteId = note.id,
            boardListId = listId,
            order = position
        )

        // The note's existing links are deleted before the new link is inserted, so the note does
        // not stay on its previous list as well.
        withIO {
            boardRepository.deleteNotesForNote(note.id)
            boardRepository.insertBoardListNote(entity)
        }
        noteRepository.touchNote(note.id)
        val list = entity.toNoteBoardListEntity().toNoteBoardOrder()

        return note.copy(updated = ZonedDateTime.now(), list = list)
    }

    suspend fun addNotes(notes: List<Note2>, listId: String?, synced: Boolean): List<Note2> = withIO {
        // Notes already on the target list are skipped. When listId is null, notes already off
        // every list are skipped. Skipped notes are neither touched nor returned.
        val added = notes.filter { it.list?.listId != listId }
        if (added.isEmpty()) {
            return@withIO emptyList()
        }
        val timestamp = ZonedDateTime.now()
        val addedNotes = mutableListOf<Note2>()
        val noteIds = added.map { it.id }

        if (listId == null) {
            boardRepository.deleteNotesForIds(noteIds)
            addedNotes.addAll(added.map { it.copy(updated = timestamp, list = null) })
        } else {
            // Orders run consecutively from the next free one. If the list's last order is 20000,
            // three notes get 20001, 20002 and 20003.
            var position = getNextPosition(listId)
            val map = HashMap<String, Float>()
            for (note in added) {
                map[note.id] = position
                val list = NoteBoardList(listId = listId, order = position)
                addedNotes.add(note.copy(updated = timestamp, list = list))
                position += 1f
            }

            boardRepository.replaceListNotes(listId, map)
        }

        // Both branches reach this call, so every note that was moved or removed is touched.
        noteRepository.touchNotes(noteIds, synced)
        addedNotes
    }

    // An empty list starts positions after 16384.
    suspend fun getNextPosition(listId: String): Float {
        val list = boardRepository.getBoardListOrder(listId)
        // A list whose last order is 100.5 gives 101.5.
        return (list?.last ?: 16384f) + 1
    }

    suspend fun deleteNote(note: Note2): Note2? {
        if (note.id.isEmpty()) {
            return null
        }
        // A note that is on no list returns null and causes no writes.
        if (note.list == null) {
            return null
        }
        withIO {
            boardRepository.deleteNotesForNote(note.id)
            noteRepository.touchNote(note.id)
        }
        return note.copy(updated = ZonedDateTime.now(), list = null)
    }
}
