/*
 * Converts between a note's board-list link as stored in the database and its domain form.
 */
package app.notes.mapping

import com.obnelor.reflog.core.db.entity.BoardListNote
import com.obnelor.reflog.core.db.entity.NoteBoardListEntity

fun NoteBoardListEntity.toBoardListNote(noteId: String): BoardListNote {
    return BoardListNote(
        noteId = noteId,
        boardListId = listId,
        order = order
    )
}

/**
 * The note id is dropped here; toBoardListNote takes it back as a parameter.
 */
fun BoardListNote.toNoteBoardListEntity(): NoteBoardListEntity {
    return NoteBoardListEntity(
        listId = boardListId,
        order = order
    )
}
