package com.obnelor.reflog.core.db.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Six required keys: the four shared ones plus checklist_id and checklist_server_id.
 */
@JsonClass(generateAdapter = true)
data class PushedChecklistItem(
        @Json(name = "id") val id: String,
        @Json(name = "server_id") val serverId: Int,
        @Json(name = "checklist_id") val checklistId: String,
        @Json(name = "checklist_server_id") val checklistServerId: Int,
        @Json(name = "updated_at") val updatedAt: Long,
        @Json(name = "synced_at") val syncedAt: Double
)
