/*
 * Builds a NoteBoardList from an entity's list id and order.
 */
package app.mapping

import app.tasks.NoteBoardList
import com.obnelor.reflog.core.db.entity.NoteBoardListEntity

fun NoteBoardListEntity.toNoteBoardOrder() = NoteBoardList(listId, order)
