/*
 * Carries one checklist item as it is exchanged over the network. Moshi maps the JSON keys, so the
 * Kotlin names listId, order and deleted stand for checklist_id, list_order_f and is_deleted.
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only serverId and syncedAt default to null. completedAt may be null but has no default, so
 * Kotlin callers must always pass it.
 */
@JsonClass(generateAdapter = true)
data class NChecklistItem(
    @Json(name = "id") val id: String,
    @Json(name = "server_id") val serverId: Int? = null,
    @Json(name = "checklist_id") val listId: String,
    @Json(name = "title") val title: String,
    @Json(name = "status") val status: Int,
    @Json(name = "created_at") val createdAt: Long,
    @Json(name = "updated_at") val updatedAt: Long,
    @Json(name = "completed_at") val completedAt: Long?,
    @Json(name = "list_order_f") val order: Float,
    @Json(name = "is_deleted") val deleted: Int,
    @Json(name = "synced_at") val syncedAt: Double? = null
)
