/*
 * Maps between NoteBoardListEntity and BoardListNote, copying list id and order both ways; the
 * note id comes in as a parameter and is dropped going back.
 */
package app.notes.query

import com.obnelor.reflog.core.db.entity.BoardListNote
import com.obnelor.reflog.core.db.entity.NoteBoardListEntity

fun NoteBoardListEntity.toBoardListNote(noteId: String): BoardListNote {
    return BoardListNote(
        noteId = noteId,
        boardListId = listId,
        order = order
    )
}

fun BoardListNote.toNoteBoardListEntity(): NoteBoardListEntity {
    return NoteBoardListEntity(
        listId = boardListId,
        order = order
    )
}
