package app.mapper

import com.obnelor.reflog.core.db.entity.NoteBoardListEntity
import app.notes.NoteBoardList

fun NoteBoardListEntity.toNoteBoardRef(): NoteBoardList {
    // Only listId and order are carried over, with order becoming listOrder.
    return NoteBoardList(listId = listId, listOrder = order)
}
