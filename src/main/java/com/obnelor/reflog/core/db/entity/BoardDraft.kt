/*
 * Holds one board draft record and how Moshi maps it to JSON: each property is read from and
 * written to the snake_case key named in its annotation, with serverId, syncedAt and status taking
 * defaults.
 */
package com.obnelor.reflog.core.db.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi generates this adapter at build time; note that updatedAt uses the key update_at and order
 * uses list_order.
 */
@JsonClass(generateAdapter = true)
data class BoardDraft(
    @Json(name ="id")
    val id: String,
    @Json(name ="server_id")
    val serverId: Int? = null,
    @Json(name ="list_id")
    val listId: String,
    @Json(name ="title")
    val title: String,
    @Json(name ="description")
    val description: String,
    @Json(name ="priority")
    val priority: Int,
    @Json(name ="created_at")
    val createdAt: Long,
    @Json(name ="update_at")
    val updatedAt: Long,
    @Json(name ="archived")
    val archived: Int,
    @Json(name ="list_order")
    val order: Int,
    @Json(name ="status")
    val status: Int = 0,
    @Json(name ="due_date")
    val dueDate: Long?,
    @Json(name ="due_seconds")
    val dueSeconds: Int?,
    @Json(name ="due_timestamp")
    val timestamp: Long?,
    @Json(name ="is_deleted")
    val isDeleted: Int,
    @Json(name ="synced_at")
    val syncedAt: Double? = null
)
