/*
 * Converts network board lists to database entities and checks whether a list fetch returned
 * anything.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.BoardList

/**
 * Arguments are positional, so their order must match BoardList's constructor.
 */
fun NBoardList.toEntity(): BoardList {
    return BoardList(
        id, serverId, boardId, title, color, sortOrder, boardOrder, createdAt, updatedAt, isDeleted, isArchived, syncedAt
    )
}

fun List<NBoardList>.toEntity(): List<BoardList> = map { it.toEntity() }

/**
 * A null response counts as empty, and errors are not checked.
 */
fun BoardListGetResponse?.isEmpty(): Boolean {
    return (this == null) || (lists.isEmpty() && deletedIds.isEmpty())
}
