package com.obnelor.reflog.core.db.entity

import g.f.a.e
import g.f.a.g_2

/**
 * Only serverId, status and syncedAt have defaults, so every other field must be passed. Some name
 * strings differ from their properties, such as "update_at" for updatedAt.
 */
@g_2(generateAdapter = true)
data class BoardDraft(
    @e(name ="id")
    val id: String,
    @e(name ="server_id")
    val serverId: Int? = null,
    @e(name ="list_id")
    val listId: String,
    @e(name ="title")
    val title: String,
    @e(name ="description")
    val description: String,
    @e(name ="priority")
    val priority: Int,
    @e(name ="created_at")
    val createdAt: Long,
    @e(name ="update_at")
    val updatedAt: Long,
    @e(name ="archived")
    val archived: Int,
    @e(name ="list_order")
    val order: Int,
    @e(name ="status")
    val status: Int = 0,
    @e(name ="due_date")
    val dueDate: Long?,
    @e(name ="due_seconds")
    val dueSeconds: Int?,
    @e(name ="due_timestamp")
    val timestamp: Long?,
    @e(name ="is_deleted")
    val isDeleted: Int,
    @e(name ="synced_at")
    val syncedAt: Double? = null
)
