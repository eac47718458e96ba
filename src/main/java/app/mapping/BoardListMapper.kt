/*
 * Converts Project models to BoardList database entities and NBoardList network models, and
 * BoardList entities back to Project. Flags travel as 1 or 0 integers, timestamps as epoch seconds
 * and the sort mode as an integer, which sortModeFromDb decodes on the way back.
 */
package app.mapping

import app.sorting.Project
import time.util.toZonedDateTime as toDateTime
import com.obnelor.reflog.core.db.entity.BoardList
import com.obnelor.reflog.core.networking.model.NBoardList

fun Project.toBoardList(): BoardList {
    return BoardList(id, serverId,
        boardId, name,
        color, sortMode.value, order,
        createdAt.toEpochSecond(), updatedAt.toEpochSecond(),
        if (isDeleted) 1 else 0, if (isArchived) 1 else 0, syncedAt)
}

fun List<Project>.toBoardLists(): List<BoardList> {
    return map { it.toBoardList() }
}

/**
 * Only a stored flag of exactly 1 reads as true; 0 or any other value reads as false.
 */
fun BoardList.toBoardListModel(): Project {
    return Project(id, serverId,
        boardId,
        title,
        sortModeFromDb(sortOrder),
        color = color,
        order = order,
        createdAt = createdAt.toDateTime(),
        updatedAt = updatedAt.toDateTime(),
        isDeleted = isDeleted == 1,
        isArchived = isArchived == 1,
        syncedAt = syncedAt)
}

fun List<BoardList>.toBoardListModels(): List<Project> {
    return map { it.toBoardListModel() }
}

fun Project.toNetworkBoardList(): NBoardList {
    return NBoardList(id, serverId, boardId, name,
        color, sortMode.value, order,
        createdAt.toEpochSecond(), updatedAt.toEpochSecond(),
        if (isDeleted) 1 else 0, if (isArchived) 1 else 0, syncedAt)
}
