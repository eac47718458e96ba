package app.mapper

import com.obnelor.reflog.core.db.entity.NoteBoardListEntity
import app.tasks.NoteBoardList

fun NoteBoardListEntity.toNoteBoardRef(): NoteBoardList {
    // Only listId and order are carried over.
    return NoteBoardList(listId = listId, order = order)
}
