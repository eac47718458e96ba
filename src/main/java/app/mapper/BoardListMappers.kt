/*
 * Converts a board Project to its database row, back again, and to the network model. Booleans
 * become 1 or 0, timestamps become epoch seconds, and the sort mode becomes its dbValue.
 */
package app.mapper

import board.Project
import com.obnelor.reflog.core.db.entity.BoardList
import com.obnelor.reflog.core.networking.model.NBoardList
import time.util.EpochConverter

fun Project.toEntity(): BoardList {
    return BoardList(id = id, serverId = serverId, boardId = boardId,
            title = title, color = color, sortOrder = sortMode.dbValue, order = order,
            createdAt = createdAt.toEpochSecond(), updatedAt = updatedAt.toEpochSecond(),
            isDeleted = if (isDeleted) 1 else 0,
            isArchived = if (isArchived) 1 else 0,
            syncedAt = syncedAt
    )
}

fun List<Project>.toEntities(): List<BoardList> {
    return this.map { it.toEntity() }
}

/**
 * Flags read back as true only for exactly 1, so any other stored number becomes false; timestamps
 * go through EpochConverter and the sort order through sortModeFromDb.
 */
fun BoardList.toModel(): Project {
    return Project(id = id, serverId = serverId, boardId = boardId,
            title = title, color = color,
            sortMode = sortModeFromDb(sortOrder), order = order,
            createdAt = EpochConverter.toZonedDateTime(createdAt), updatedAt = EpochConverter.toZonedDateTime(updatedAt),
            isDeleted = isDeleted == 1, isArchived = isArchived == 1,
            syncedAt = syncedAt
    )
}

fun List<BoardList>.toModels(): List<Project> {
    return this.map { it.toModel() }
}

/**
 * The network model takes the local id as localId and the server id as its id.
 */
fun Project.toNetwork(): NBoardList {
    return NBoardList(
            localId = id, id = serverId, boardId = boardId, title = title, color = color,
            sortOrder = sortMode.dbValue, order = order, createdAt = createdAt.toEpochSecond(),
            updatedAt = updatedAt.toEpochSecond(), isDeleted = if (isDeleted) 1 else 0,
            isArchived = if (isArchived) 1 else 0, syncedAt = syncedAt)
}
