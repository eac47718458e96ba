package boardstore

import app.tasks.NoteBoardList
import com.obnelor.reflog.core.db.entity.NoteBoardListEntity

/** A stored list entry of a note as the note model holds it. */
fun NoteBoardListEntity.toNoteBoardList(): NoteBoardList = NoteBoardList(listId, order)
