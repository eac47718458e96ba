/*
 * Converts checklist items between the network model and the database entity in both directions,
 * copying fields one to one except for a completedAt fallback on the way into the database.
 */
@file:JvmName("ChecklistModelKt")

package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.ChecklistItem

fun NChecklistItem.toDbEntity(): ChecklistItem {
    val item = this
    // If completedAt is null and status equals 1, updatedAt is used for completedAt; otherwise a
    // null completedAt stays null.
    return ChecklistItem(
            id = item.id,
            serverId = item.serverId,
            listId = item.listId,
            title = item.title,
            status = item.status,
            createdAt = item.createdAt,
            updatedAt = item.updatedAt,
            completedAt = item.completedAt ?: if (item.status == 1) item.updatedAt else null,
            order = item.order,
            deleted = item.deleted,
            syncedAt = item.syncedAt
    )
}

fun ChecklistItem.toNetworkEntity(): NChecklistItem {
    // The arguments are positional, so they must follow the constructor's parameter order;
    // reordering those parameters could silently swap fields that share a type.
    return NChecklistItem(
            id, serverId, listId, title, status, createdAt, updatedAt, completedAt, order, deleted, syncedAt
    )
}
