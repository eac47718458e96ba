package app.mapping

import app.sorting.Project
import app.time.toDateTime
import com.obnelor.reflog.core.db.entity.BoardList
import com.obnelor.reflog.core.networking.model.NBoardList

/**
 * Flags are stored as 1/0 and timestamps as epoch seconds. sortMode.value must be a code that
 * sortModeFromDb decodes.
 */
fun Project.toBoardList(): BoardList {
    return BoardList(id, serverId,
        boardId, title,
        color, sortMode.value, order,
        createdAt.toEpochSecond(), updatedAt.toEpochSecond(),
        if (deleted) 1 else 0, if (archived) 1 else 0, syncedAt)
}

fun List<Project>.toBoardLists(): List<BoardList> {
    return map { it.toBoardList() }
}

/**
 * This reverses toBoardList. A flag reads true only when it equals exactly 1.
 */
fun BoardList.toBoardListModel(): Project {
    return Project(getId(), getServerId(),
        getBoardId(),
        getTitle(),
        sortModeFromDb(getSortOrder()),
        color = getColor(),
        order = getOrder(),
        createdAt = getCreatedAt().toDateTime(),
        updatedAt = getUpdatedAt().toDateTime(),
        deleted = isDeleted() == 1,
        archived = isArchived() == 1,
        syncedAt = getSyncedAt())
}

fun List<BoardList>.toBoardListModels(): List<Project> {
    return map { it.toBoardListModel() }
}

/**
 * Same field order and encodings as toBoardList.
 */
fun Project.toNetworkBoardList(): NBoardList {
    return NBoardList(id, serverId, boardId, title,
        color, sortMode.value, order,
        createdAt.toEpochSecond(), updatedAt.toEpochSecond(),
        if (deleted) 1 else 0, if (archived) 1 else 0, syncedAt)
}
